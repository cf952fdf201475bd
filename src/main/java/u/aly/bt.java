/*
 * Runs a request off the calling thread on an AsyncTask and reports the result to an optional
 * callback. The callback's a() runs in onPreExecute, before the work starts. Its a(result) runs
 * after the result arrives. If starting the task throws, the error is logged and the callback gets
 * FAIL directly.
 */
package u.aly;

import android.os.AsyncTask;

public class bt extends bw {
	private static final String TAG = bt.class.getName();

	public interface a{
		public void a();

		public void a(bv.a result);
	} 

	private class b extends AsyncTask<Integer, Integer, bv.a>
	{
		private bu b;
		private a c;

		public b(bu request, a callback)
		{
			this.b = request;
			this.c = callback;
		}

		protected void onPreExecute() {
			if (c != null)
				c.a();
		}

		/**
		 * Runs on the worker thread and calls the outer blocking a(request).
		 */
		protected bv.a a(Integer... params) {
			return bt.this.a(b);
		}
		@Override protected bv.a doInBackground(Integer... params) {
			return a(params);
		}
		protected void onPostExecute(bv.a result) {
			a(result);
		}
		protected void a(bv.a result) {
			if (c != null)
				c.a(result);
		}

	}

	public void a(bu request, a callback) {
		try {
			// A new task is made on each call, since an AsyncTask instance can be executed only
			// once.
			new b(request, callback).execute();
		} catch (Exception e) {
			br.b(TAG, "", e);
			if(callback != null)
				callback.a(bv.a.FAIL);
		}
	}

	public bv.a a(bu request)
	{
		bv response = a(request, bv.class);
		// A null response is mapped to FAIL, so callers always get a non-null status.
		return response == null ? bv.a.FAIL : response.a_5;
	}
}
