/*
 * Runs a fullscreen translucent dialog whose text field edits the text of a StickerTextView and
 * stores the result in shared preferences. The constructor calls intiView to inflate the layout
 * and wire the buttons; setUpdateText then binds the sticker before the set button is used.
 * updateText writes the trimmed text to both the sticker and the preferences, or the placeholder
 * "Double tap to Edit" when the field is blank, then hides the keyboard and dismisses. The
 * keyboard is requested on creation, on binding and on every focus change, and it is hidden on
 * cancel, back and stop.
 */
package com.dalladex.waterfallphotoblend;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dalladex.waterfallphotoblend.Stickercat.StickerTextView;

public class DialogView_Window extends Dialog {

    EditText editText;
    ImageButton setTextButton, cancelButton;
    Context context;
    public StickerTextView updatedTextview;
    InputMethodManager inputMethodManager;
    /**
     * Preferences file that holds the last applied text under the key
     * isCommingfromPreviousActivity.
     */
    String prefsName = "TextViewData";


    public DialogView_Window(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.context = context;
        // intiView must run before setHint because intiView is what assigns editText.
        intiView();
        editText.setHint("Comment.........");
    }

    public String GetSharepreFerenceName() {
        // This returns null until ShredPreferenceName has written the key at least once.
        String text = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("isCommingfromPreviousActivity", null);

        System.out.println("!!!!!!!!!!!!! checkFirst " + text);

        return text;

    }

    public void InvisibleSoftKeyBoard() {
        // Hide the keyboard only if some view has focus
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Stores the text under the same key that GetSharepreFerenceName reads, so the value outlives
     * the dialog.
     */
    public void ShredPreferenceName(String text) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString("isCommingfromPreviousActivity", text);
        editor.apply();
        editor.commit();
    }

    public void intiView() {
        setContentView(R.layout.dialog);
        cancelButton = findViewById(R.id.cancel_dialog);
        setTextButton = findViewById(R.id.setText_inStickerView);
        editText = findViewById(R.id.textEdit_update);

        // Asks for the keyboard to be visible when the window gets focus, and pans the window
        // instead of resizing it so the field stays above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

        editText.requestFocus();


        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                // Posted so it runs after the focus change has been handled. On every change, gain
                // or loss, the keyboard is forced up and the cursor is moved to the end of the
                // text.
                editText.post(new Runnable() {
                    @Override
                    public void run() {

                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                        editText.requestFocus();

                        editText.setPressed(true);

                        editText.setSelection(editText.getText().length());
                    }
                });
            }
        });
        editText.requestFocus();

        editText.setPressed(true);

        // Moves the cursor to the end of the text; for the text abc it lands at index 3.
        editText.setSelection(editText.getText().length());


        setTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateText();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field means nothing carries over into the next open, and the
                // sticker and preferences are left as they were.
                editText.setText(null);
                InvisibleSoftKeyBoard();
                dismiss();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // The super call cancels the dialog when it is cancelable; the later dismiss closes it in
        // any case once the keyboard has been hidden.
        super.onBackPressed();
        if (isShowing()) {
            dismiss();
        }

        InvisibleSoftKeyBoard();
        dismiss(); //close dialog
    }


    @Override
    protected void onStop() {
        super.onStop();

        // Hides the keyboard whenever the dialog stops, so it does not stay over the screen
        // behind.
        InvisibleSoftKeyBoard();
        dismiss();
    }

    /**
     * Call this before the set button can be pressed. updateText writes into updatedTextview, which
     * stays null until this runs.
     */
    public void setUpdateText(StickerTextView stickerTextView) {
        updatedTextview = stickerTextView;
        System.out.println("############ stickerTextView .getText " + stickerTextView.getText());
        editText.setText(stickerTextView.getText());
        // The placeholder appears in the editor as an empty field, so the user types new text
        // instead of editing the placeholder.
        if (stickerTextView.getText().equals("Double tap to Edit")) {
            editText.setText("");

        } else {
            editText.setText(stickerTextView.getText());
            editText.setSelection(stickerTextView.getText().length());
        }


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);


        editText.requestFocus();

        System.out.println(inputMethodManager.isAcceptingText() ?
                "Software Keyboard was shown" :
                "Software Keyboard was not shown");

        editText.setPressed(true);

        editText.setSelection(editText.getText().length());


        // This replaces the focus listener set in intiView. It also calls showSoftInput before the
        // forced show.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                editText.post(new Runnable() {
                    @Override
                    public void run() {


                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                        editText.requestFocus();

                        editText.setPressed(true);

                        editText.setSelection(editText.getText().length());
                    }
                });
            }
        });

    }


    public void updateText() {

        // Whitespace-only input counts as empty: three spaces trim to length 0 and take this
        // branch.
        if (editText.getText().toString().trim().length() == 0) {
            Toast.makeText(context, "Please add some text", Toast.LENGTH_SHORT).show();
            // The placeholder goes back to the sticker and the preferences, so the sticker is
            // never left blank.
            editText.setText("Double tap to Edit");
            String updatedText = editText.getText().toString().trim();
            updatedTextview.setText(updatedText);
            ShredPreferenceName(updatedText);
            InvisibleSoftKeyBoard();
            DialogView_Window.this.dismiss();
        } else {
            // The trimmed text is applied; for example, "  Hi  " becomes "Hi".
            String updatedText = editText.getText().toString().trim();
            updatedTextview.setText(updatedText);
            ShredPreferenceName(updatedText);
            InvisibleSoftKeyBoard();
            DialogView_Window.this.dismiss();
            // Cleared so the field starts empty if the dialog is shown again without a new
            // setUpdateText call.
            editText.setText(null);
        }

    }


}
