/*
 * Opens a rename dialog for one category row; the p_src input and the captured position go to
 * SaveCategoryListener on confirm, while cancel only dismisses.
 */
package app.ads.splash;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import com.welnora.editor.R;

public final class EditCategoryListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final CategoryAdapter.ViewHolder holder;
    public final int position;

    public EditCategoryListener(CategoryAdapter adapter, CategoryAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Dialog dialog = new Dialog(adapter.incomeAddCat);
        // Not cancelable, so Back and outside taps cannot close it; only the confirm and cancel
        // buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.app_replaced_dialog);
        // Transparent, so only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EditText input = dialog.findViewById(R.id.p_src);
        dialog.findViewById(R.id.app_cancel).setOnClickListener(new CancelDialogListener(dialog));
        // The EditText itself is passed, not its text, so the name is read when confirm is
        // clicked.
        dialog.findViewById(R.id.app_confirm).setOnClickListener(new SaveCategoryListener(adapter, input, holder, dialog, position));
        // Taps on the input field are given a handler that does nothing.
        dialog.findViewById(R.id.p_src).setOnClickListener(new NoOpClickListener());
        dialog.show();
    }
}
