package app.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.AppCompatImageButton;

import app.apps.AppInfo;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class IconLoader implements Serializable {
    public final String source;
    public final Context context;

    public IconLoader(String iconPath, Context context) {
        this.source = iconPath;
        this.context = context;
    }

    public final String getDisplayName() {
        return AppInfo.loadLabel(context, source).toString();
    }

    /**
     * Loads the icon on a background thread and sets it on the button from the main thread.
     */
    public final void loadInto(AppCompatImageButton button) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The handler is bound to the main looper, so the drawable is set on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());

        // Type 0 selects the icon branch of TaskRunnable; the argument order is loader, handler,
        // button.
        executor.execute(new TaskRunnable(this, handler, button, 0));
        // The thread ends once the task is done.
        executor.shutdown();
    }
}
