/*
 * Opens a confirm-delete dialog for one category row: the prompt shows adapter.category.second,
 * the hide button just dismisses it, and the delete button hands the adapter, position, holder and
 * dialog to DeleteCategoryListener.
 */
package app.ads.splash;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.welnora.editor.R;

public final class CategoryDialogListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final CategoryAdapter.ViewHolder holder;
    public final int position;

    public CategoryDialogListener(CategoryAdapter adapter, CategoryAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Dialog dialog = new Dialog(adapter.incomeAddCat);
        // Not cancelable, so Back and outside taps leave it open; only the two buttons below close
        // it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.app_deleted_dialog);
        // Transparent, leaving only the layout's background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView text = dialog.findViewById(R.id.p_deleted);
        text.setText(adapter.category.second);
        dialog.findViewById(R.id.app_hide).setOnClickListener(new DismissDialogListener(dialog));
        // The position is fixed when this listener is built, so the delete acts on whatever entry
        // holds that index at click time.
        dialog.findViewById(R.id.app_delete).setOnClickListener(new DeleteCategoryListener(adapter, position, holder, dialog));
        dialog.show();
    }
}
