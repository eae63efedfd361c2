/*
 * Base for AsyncTasks that show a non-cancellable spinner dialog while a subclass's performTask
 * runs in the background. The dialog appears in onPreExecute, its message follows published
 * progress, and it is dismissed on completion or cancellation. Only a completed run reaches
 * onTaskFinished with the result.
 */
package task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class BaseTask extends AsyncTask<String, String, String> {
    protected Context m_Context;
    protected ProgressDialog mDialog;

    protected abstract String performTask(String[] params);

    public BaseTask(Context context) {
        this.m_Context = context;
        // The dialog is created with the given context in the constructor, so that context must be
        // able to host a dialog.
        this.mDialog = new ProgressDialog(this.m_Context);
        this.mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.mDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.mDialog.show();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.mDialog.dismiss();
    }

    protected void onTaskFinished(String result) {
    }

    @Override
    protected void onProgressUpdate(String... messages) {
        super.onProgressUpdate(messages);
        // Only the first message of each update is shown, and an empty update is ignored.
        if (messages != null && messages.length > 0) {
            this.mDialog.setMessage(messages[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        this.mDialog.dismiss();
        // The dialog is dismissed before onTaskFinished, so a subclass callback sees it already
        // closed.
        onTaskFinished(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return performTask(params);
    }
}
