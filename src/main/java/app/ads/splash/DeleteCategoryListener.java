package app.ads.splash;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Delete button of the delete dialog: removes the entry at position, hides the holder's edit panel,
 * closes the dialog and stores the list that is left.
 */
public final class DeleteCategoryListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final int position;
    public final CategoryAdapter.ViewHolder holder;
    public final Dialog dialog;

    public DeleteCategoryListener(CategoryAdapter adapter, int position, CategoryAdapter.ViewHolder holder, Dialog dialog) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // position is fixed when the listener is built; if the list shrank since then, remove
        // throws IndexOutOfBoundsException.
        adapter.incomeCategory.remove(position);
        holder.incomeEditDy.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        dialog.dismiss();
        // The list is stored as a JSON array of [first, second] pairs.
        adapter.incomeAddCat.getSharedPreferences("sharedPrefIncomeCategoryList", Context.MODE_PRIVATE).edit()
                .putString("incomeCategoryList", StringPair.toJson(adapter.incomeCategory)).apply();
    }
}
