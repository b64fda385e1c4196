/*
 * Confirm button of the rename dialog built by EditCategoryListener: it reads the typed name,
 * hides the row's edit panel, closes the dialog, replaces the entry at position and saves the
 * whole list to shared preferences.
 */
package app.ads.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

public final class SaveCategoryListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final EditText input;
    public final CategoryAdapter.ViewHolder holder;
    public final Dialog dialog;
    public final int position;

    public SaveCategoryListener(CategoryAdapter adapter, EditText input, CategoryAdapter.ViewHolder holder, Dialog dialog, int position) {
        this.adapter = adapter;
        this.input = input;
        this.holder = holder;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        String name = input.getText().toString();
        holder.incomeEditDy.setVisibility(View.GONE);
        dialog.dismiss();
        ArrayList<StringPair> categories = adapter.incomeCategory;
        // The new pair takes the typed text as first, even when it is empty, and keeps the second
        // value of adapter.category.
        StringPair editedCategory = new StringPair(name, adapter.category.second);
        // set throws IndexOutOfBoundsException when position is no longer inside the list.
        categories.set(position, editedCategory);
        adapter.notifyDataSetChanged();
        // The file is emptied, then holds the edited list as a JSON array of [first, second] pairs,
        // written asynchronously.
        SharedPreferences.Editor editor = adapter.incomeAddCat.getSharedPreferences("sharedPrefIncomeCategoryList", Context.MODE_PRIVATE).edit();
        // clear also drops any other key stored in that preferences file before the list is
        // written back.
        editor.clear();
        editor.putString("incomeCategoryList", StringPair.toJson(categories));
        editor.apply();
    }
}
