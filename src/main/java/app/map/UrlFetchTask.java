/*
 * Downloads a URL's response body in the background and passes the text to a new DirectionsTask
 * for parsing. Any failure gives an empty string, which DirectionsTask turns into an empty route
 * event.
 */
package app.map;

import android.os.AsyncTask;

import timber.log.Timber;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

final class UrlFetchTask extends AsyncTask<String, Void, String>{
	/**
	 * Logs exceptions and returns "" instead of throwing; only a failing close in the finally
	 * block reaches the caller.
	 */
	private static String download(String url) throws IOException{
		String jsonDirectionsData = "";
		HttpURLConnection urlConnection = null;
		InputStream iStream = null;
		
		try {
			URL address = new URL(url);
			urlConnection = (HttpURLConnection) address.openConnection();
			urlConnection.connect();
			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
			StringBuilder sb = new StringBuilder();

			String line;
			// readLine drops line terminators, so the body is joined with no separators between
			// lines.
			while((line = br.readLine()) != null){
				sb.append(line);
			}

			jsonDirectionsData = sb.toString();
			br.close();
		}catch(Exception e){
			Timber.e(e);

			System.gc();
		}finally{
			if(iStream != null){
				iStream.close();
			}
			if(urlConnection != null){
				urlConnection.disconnect();
			}
		}

		return jsonDirectionsData;
	}

	@Override
	protected final String doInBackground(String... params){
		String jsonData;
		try{
			// params[0] must be the URL; a missing parameter is caught here and yields "".
			jsonData = download(params[0]);
		}catch(Exception e){
			Timber.e(e);
			jsonData = "";
		}

		return jsonData;
	}

	@Override
	protected final void onPostExecute(String result){
		super.onPostExecute(result);

		// Starts the parsing step once the download finishes, including when the result is "".
		new DirectionsTask().execute(result);
	}
}
