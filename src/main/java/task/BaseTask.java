package task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class BaseTask extends AsyncTask<String, String, String> {
    protected Context m_Context;
    protected ProgressDialog mDialog;

    protected abstract String performTask(String[] strArr);

    public BaseTask(Context context) {
        this.m_Context = context;
        this.mDialog = new ProgressDialog(this.m_Context);
        this.mDialog.setProgressStyle(0);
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

    protected void onTaskFinished(String str) {
    }

    @Override
    protected void onProgressUpdate(String... strArr) {
        super.onProgressUpdate(strArr);
        if (strArr != null && strArr.length > 0) {
            this.mDialog.setMessage(strArr[0]);
        }
    }

    @Override
    protected void onPostExecute(String str) {
        super.onPostExecute(str);
        this.mDialog.dismiss();
        onTaskFinished(str);
    }

    @Override
    protected String doInBackground(String... strArr) {
        return performTask(strArr);
    }
}
