/*
 * Passes IME editor actions from the comment field to
 * Activity_RecapDeclaration.onCommentEditorAction, along with the stored EditText, the action id
 * and the key event.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.telvoto.certiphoto.Activity_RecapDeclaration;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final Activity_RecapDeclaration activity;
    public final EditText commentInput;

    public EditorActionListener(Activity_RecapDeclaration activity, EditText edittext1) {
        this.activity = activity;
        this.commentInput = edittext1;
    }

    @Override
    public final boolean onEditorAction(TextView it, int actionId, KeyEvent event) {
        Activity_RecapDeclaration.onCommentEditorAction(this.activity, this.commentInput, actionId, event);
        // Returning true for every action marks it handled, so the system's default behavior for
        // that action is not run.
        return true;
    }
}
