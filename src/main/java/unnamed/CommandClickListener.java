/*
 * One listener class serves two click actions, chosen by kind, and the meaning of owner, input and
 * extra depends on that choice. For kind 0 it reads a command from an EditText and, only when the
 * ECU connection reports connected and the text is non-empty, starts a DialogTask on a new thread.
 * Every other kind opens a confirmation dialog naming a file. Its OK button hands this listener to
 * ConfirmActionListener, and its Cancel button goes to DialogClickHandler.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import org.soltetec.torque.landing.FrontPage;

/*
 * Combined click listener that either sends a typed command to the ECU
 * or asks for confirmation before deleting a file.
 */
public final class CommandClickListener implements View.OnClickListener {
   /**
    * 0 selects the send-command branch; every other value selects the delete confirmation.
    */
   public final int kind;
   public final Object owner;
   /**
    * An EditText for kind 0; otherwise the file name String appended to the dialog message.
    */
   public final Object input;
   public final Object extra;

   public CommandClickListener(Object owner, Object input, Object extra, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.input = input;
      this.extra = extra;
   }

   @Override
   public void onClick(View view) {
      switch (kind) {
         case 0: {
            ConnectionState state = AppState.connection;
            if (state.isConnected()) {
               String command = ((EditText) this.input).getText().toString();
               if (command != null && command.length() != 0) {
                  // The task gets this listener, the command and the connection state, and runs on
                  // its own thread so sending does not block the UI thread.
                  Runnable sendTask = new DialogTask(this, command, state, 6);
                  ((DashboardScreen) this.owner).torque.getClass();
                  new Thread(sendTask).start();
                  FrontPage.showMessage(0, 1, null, Translator.translate("Command sent"));
               } else {
                  FrontPage.showMessage(0, 3, null, Translator.translate("No command to send!"));
               }
            } else {
               FrontPage.showMessage(0, 2, null, Translator.translate("Not connected to ECU"));
            }
            break;
         }
         default: {
            Object obj = this.owner;
            AlertDialog dlg = new AlertDialog.Builder((Context) ((ContextHolder) obj).context).create();
            dlg.setTitle(Translator.translate("Delete file?"));
            dlg.setMessage(Translator.translate("Are you sure you want to delete:") + "\n" + (String) this.input);
            // OK passes this listener on, so the confirming handler can reach owner, input and
            // extra.
            dlg.setButton(Translator.translate("OK"), new ConfirmActionListener(8, this));
            dlg.setButton2(Translator.translate("Cancel"), new DialogClickHandler(dlg, 16));
            dlg.show();
            break;
         }
      }
   }
}
