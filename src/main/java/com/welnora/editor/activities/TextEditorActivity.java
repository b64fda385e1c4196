/*
 * Opens a text document in an editable field and warns before the user leaves with unsaved edits.
 * The document comes either from a content URI in the launching intent's data or from a file path
 * in its "path" extra. onCreate reads the whole URI stream as UTF-8, or reads the file at the
 * path, fills the editor and records the loaded text in originalContent. onBackPressed compares
 * the editor's current text with that baseline and shows a dialog instead of finishing when they
 * differ. Save, share and back actions are handed to listener classes along with this activity and
 * the path.
 */
package com.welnora.editor.activities;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.unity3d.ads.R;

import d0.ResourceHolder;

import e8.AppUtils;

import h2.ClickListener;
import h2.ClickListener2;
import h2.DialogListener;
import h2.DialogListener2;
import h2.DialogListener3;
import h2.DialogListener4;
import h2.DialogListener5;
import h2.DialogListener6;
import h2.DialogListener7;

import k2.EditorSetup;
import k2.PathUtils;

import m5.DialogBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TextEditorActivity extends AppCompatActivity {
  public static final int DEFAULT_VALUE = 0;
  public AppCompatEditText editor;
  /**
   * Stays null when nothing was loaded, which makes onBackPressed skip its unsaved-changes check
   * entirely.
   */
  public String originalContent = null;
  /**
   * Set only for URI input, either from the Downloads display name or from the resolved URI path;
   * it is null otherwise.
   */
  public File currentFile = null;
  /**
   * Null until the URI stream has been read to its end; it is still null after an IOException,
   * which selects the error-dialog branch.
   */
  public String fileContent = null;

  /**
   * The positive button passes both arguments to DialogListener7, while the negative button's
   * DialogListener6 receives neither of them.
   */
  public final void showOverwriteDialog(String path, String content) {
    DialogBuilder dialogBuilder = new DialogBuilder(this);
    dialogBuilder.params.c = 2131689474;
    dialogBuilder.setTitle(2131886227);
    dialogBuilder.setMessage(2131886587);
    dialogBuilder.setNegativeButton(getString(2131886278), new DialogListener6());
    dialogBuilder.setPositiveButton(getString(2131886584), new DialogListener7(this, path, content));
    dialogBuilder.show();
  }

  @Override
  public final void onBackPressed() {
    // Warn before leaving with unsaved changes
    if (this.originalContent != null && this.editor.getText() != null && !this.originalContent.equals(this.editor.getText().toString())) {
      // Example: loaded text "abc" edited to "abcd" makes equals return false, so this dialog is
      // shown and the return below keeps super.onBackPressed from finishing the activity.
      DialogBuilder dialogBuilder = new DialogBuilder(this);
      dialogBuilder.params.c = 2131689474;
      dialogBuilder.setTitle(2131886636);
      String message = getString(2131886318);
      AlertController.b_2 params = dialogBuilder.params;
      params.g = message;
      params.n = false;
      dialogBuilder.setOnKeyListener(new DialogListener3(0));
      dialogBuilder.setNeutralButton(2131886317, new DialogListener(this, 1));
      dialogBuilder.show();
      return;
    } 
    super.onBackPressed();
  }

  @Override
  @SuppressLint({"UseCompatLoadingForDrawables", "Range"})
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131558450);
    final AppCompatImageButton back = findViewById(2131362153);
    final AppCompatImageButton save = findViewById(2131362399);
    final AppCompatImageButton share = findViewById(2131362530);
    final LinearLayoutCompat editorView = findViewById(2131362375);
    MaterialTextView materialTextView = findViewById(R.id.title);
    this.editor = findViewById(R.id.text);
    EditorSetup.configure(1, this.editor, this);
    // path may be null. It is still passed to the save and share listeners below.
    String path = getIntent().getStringExtra("path");
    this.editor.setTextColor(AppUtils.isDarkMode(this) ? Color.WHITE : Color.BLACK);
    if (getIntent().getData() != null) {
      // Below Android 10 without the write-storage permission, a permission layout replaces the
      // editor, and the early return skips attaching the save, share and back listeners.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
        LinearLayoutCompat linearLayoutCompat = findViewById(2131362496);
        MaterialCardView materialCardView = findViewById(2131362322);
        linearLayoutCompat.setVisibility(View.VISIBLE);
        editorView.setVisibility(View.GONE);
        materialCardView.setOnClickListener(new ClickListener(this, 2));
        return;
      } 
      // Bytes are collected one at a time and decoded as UTF-8 only after end of stream, so a read
      // failure midway leaves fileContent null rather than partly filled.
      try (InputStream inputStream = getContentResolver().openInputStream(getIntent().getData());
           BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream)) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (true) {
          int i = bufferedInputStream.read();
          if (i != -1) {
            byteArrayOutputStream.write(i);
            continue;
          } 
          this.fileContent = byteArrayOutputStream.toString("UTF-8");
          break;
        } 
      } catch (IOException iOException) {}
      if (this.fileContent != null) {
        Uri data = getIntent().getData();
        // For the Downloads provider, the file is found by its display name, which is looked up
        // through the resolver and joined to the public Downloads directory; an empty cursor
        // leaves currentFile null.
        if ("com.android.providers.downloads.documents".equals(data.getAuthority())) {
          Cursor cursor = getContentResolver().query(data, null, null, null, null);
          if (cursor != null && cursor.moveToFirst())
            this.currentFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), cursor.getString(cursor.getColumnIndex("_display_name"))); 
          if (cursor != null) cursor.close();
        } else {
          this.currentFile = new File(PathUtils.resolvePath(getIntent().getData().getPath()));
        } 
        if (this.currentFile != null && this.currentFile.exists()) {
          materialTextView.setText(this.currentFile.getName());
          // On Android 10 and later an existing file is shown read-only: save and share are hidden
          // and the editor cannot take focus.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            save.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            this.editor.setFocusable(false);
          } else {
              share.setImageDrawable(ResourceHolder.Holder.load(this, 2131231163));
            save.setImageDrawable(ResourceHolder.Holder.load(this, 2131231143));
            share.setVisibility(View.VISIBLE);
            save.setVisibility(View.VISIBLE);
          } 
        } else {
          // When no existing file backs the URI, share stays hidden and save gets the same
          // drawable that share uses in the other branches.
          save.setImageDrawable(ResourceHolder.Holder.load(this, 2131231163));
          share.setVisibility(View.GONE);
        } 
        this.editor.setText(this.fileContent);
        this.originalContent = this.fileContent;
      } else {
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.params.c = 2131689474;
        dialogBuilder.setTitle(2131886636);
        String message = getString(2131886354);
        AlertController.b_2 params = dialogBuilder.params;
        params.g = message;
        params.n = false;
        dialogBuilder.setNeutralButton(2131886278, new DialogListener2(this, 1));
        dialogBuilder.show();
      } 
    } else if (path != null && (new File(path)).exists()) {
      materialTextView.setText((new File(path)).getName());
      this.editor.setText(AppUtils.readFile(new File(path)));
      this.originalContent = AppUtils.readFile(new File(path));
      share.setImageDrawable(ResourceHolder.Holder.load(this, 2131231163));
      share.setVisibility(View.VISIBLE);
    } 
    // Reached for every input except the permission-layout case; path may be null here when the
    // document came from a URI.
    save.setOnClickListener(new DialogListener4(this, path, save));
    share.setOnClickListener(new DialogListener5(this, path));
    back.setOnClickListener(new ClickListener2(this, 1));
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only request code 1, on versions below Android 11, with the first permission granted,
    // recreates the activity, so onCreate runs again and can now read the document.
    if (requestCode == 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
      recreate(); 
  }
}
