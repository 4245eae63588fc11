/*
 * Static helpers for an Android recipe app. They fetch HTTP response streams and images, build a
 * recipe's printable text as an HTML fragment or as a PDF on external storage, and keep small text
 * files in the app's private files directory. They also manage a first-run preference flag, check
 * connectivity and show crouton and dialog messages. The methods share no state. Data persists
 * through SharedPreferences keyed by string resources, and through files under getFilesDir() or
 * the external storage root plus the app name. Most failures are logged and turned into null or
 * empty-string results rather than thrown.
 */
package com.jalvarex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.PdfWriter;
import com.jalvarex.R;
import com.jalvarex.models.AdditionalIngredient;
import com.jalvarex.models.RecipeDetailData;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Util {

	/**
	 * Sends a POST to url and returns the response body stream only on status 200; on any other
	 * status the connection manager is shut down and null is returned. An UnknownHostException
	 * from execute is an IOException, so it is caught below: the request is aborted and the method
	 * returns null instead of throwing. The caller must read the returned stream, for example with
	 * copyToString.
	 */
	public static InputStream retrieveStream(String url)
			throws UnknownHostException {

		InputStream stream = null;
		DefaultHttpClient client = new DefaultHttpClient();

		HttpPost getRequest = new HttpPost(url);
		try {
			Log.d("Util", "URL :: " + url);
			HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity getResponseEntity = getResponse.getEntity();
				stream = getResponseEntity.getContent();
			} else {
				client.getConnectionManager().shutdown();
			}
		} catch (IOException e) {
			getRequest.abort();
			e.printStackTrace();
		}

		return stream;
	}

	/**
	 * Stores the first-run flag in the private preferences file named by R.string.pref_name;
	 * apply() updates the in-memory value at once, so getPrefFirst sees it immediately while the
	 * disk write finishes later.
	 */
	public static void savePrefFirst(Context cxt, boolean val) {
		SharedPreferences settings = cxt.getSharedPreferences(
				cxt.getString(R.string.pref_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putBoolean(cxt.getString(R.string.pref_isfirst), val);
		prefEditor.apply();
	}

	public static boolean getPrefFirst(Context cxt) {
		SharedPreferences settings = cxt.getSharedPreferences(
				cxt.getString(R.string.pref_name), Context.MODE_PRIVATE);
		// Defaults to true when the key was never written, so a fresh install counts as a first
		// run until savePrefFirst(cxt, false) is called.
		return settings.getBoolean(cxt.getString(R.string.pref_isfirst), true);
	}

	/**
	 * Builds an HTML fragment with each section ending in <br>, skipping every null field.
	 * Sections run in this order: underlined name, labelled introduction, packet label, packet
	 * text, "Just Add" with the description, then numbered method steps.
	 */
	public static String makedoc(Context cxt, RecipeDetailData rcpDetail) {

		String recipeInt = rcpDetail.getRecipeIntroduction();
		String recipeName = rcpDetail.getRecipeName();
		Map<String, String> method = rcpDetail.getMethod();
		String ingred = rcpDetail.getDescription();
		String packet = rcpDetail.getPacket();
		StringBuffer sbr = new StringBuffer();
		String productname = rcpDetail.getProductName();
		if (recipeName != null) {

			sbr.append("<u>" + recipeName + "</u>" + "<br>");
		}
		if (recipeInt != null) {

			sbr.append(cxt.getString(R.string.printdisplay_recipedesc) + "<br>");

			sbr.append(recipeInt + "<br>");
		}

		if ((productname != null)) {
			// The two spice-rub names get their own format string and every other product uses
			// lbl_packet; both insert the name upper-cased, e.g. "Malaysian Spice Rub" becomes
			// "MALAYSIAN SPICE RUB".
			if ((productname.equals("Balinese Spice Rub"))
					|| (productname.equals("Malaysian Spice Rub"))) {
				sbr.append(String.format(
						cxt.getString(R.string.lbl_packet_spicerub),
						productname.toUpperCase())
						+ "<br>");

			} else {
				sbr.append(String.format(cxt.getString(R.string.lbl_packet),
						productname.toUpperCase()) + "<br>");

			}

		}

		if (packet != null) {
			sbr.append(packet + "<br>");
		}

		if (ingred != null) {
			sbr.append("Just Add" + "<br>");
			sbr.append(ingred + "<br>");
		}
		if (method != null) {
			sbr.append("Method" + "<br>");
			// Steps are numbered by position in the key set, not by key value, so their order is
			// whatever order the Map iterates in. "Step N" is followed directly by the text with
			// no separator, e.g. "Step 1Mix the paste<br>".
			for (int i = 0; i < method.size(); i++) {
				sbr.append("Step " + (i + 1));
				sbr.append(method.get(method.keySet().toArray()[i]) + "<br>");
			}
		}

		return sbr.toString();

	}

	/**
	 * Downloads the image at link, re-encodes it as JPEG at quality 100 and writes it to <external
	 * storage>/<app_name>/<link.hashCode()>, returning that path. The same link always maps to the
	 * same name, so a repeat download overwrites the file. A negative hash gives a name such as
	 * "-12345". The method returns "" on a network or write error, or when the stream can't be
	 * decoded.
	 */
	public static String saveBitmapFromURL(String link, Context cxt) {

		File f = null;
		try {
			URL url = new URL(link);
			HttpURLConnection connection;
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();

			InputStream input = connection.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();

			if (bmp != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

				File fileDir = new File(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ cxt.getString(R.string.app_name));
				// Only the last path element is created and the result is ignored; if the
				// directory is missing, the FileOutputStream below throws FileNotFoundException
				// and the method returns "".
				fileDir.mkdir();
				f = new File(Environment.getExternalStorageDirectory()
						+ File.separator + cxt.getString(R.string.app_name)
						+ File.separator + link.hashCode());
				try {
					// A failure here is only logged; the FileOutputStream that follows creates or
					// truncates the file itself.
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				FileOutputStream fo;
				try {
					fo = new FileOutputStream(f);
					try {
						fo.write(bytes.toByteArray());
					} finally {
						fo.close();
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return "";
				} catch (IOException e) {
					e.printStackTrace();
					return "";
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("getBmpFromUrl error: ", String.valueOf(e.getMessage()));
			return "";
		}

		// the stream could not be decoded into a bitmap
		if (f == null) {
			return "";
		}

		return f.getPath();
	}

	/**
	 * Writes the recipe to <external storage>/<app_name>/<app_name>_<recipe name>.pdf, deleting
	 * any older file first. Returns the file's path, or "" on a DocumentException or IOException.
	 * Text sections go through HTMLWorker so their markup is rendered, while the packet and method
	 * headings are added directly as paragraphs.
	 */
	public static String createPDF(Context cxt, RecipeDetailData rcpDetail) {
		// PRINT RECEPE FUNCTIONALITY

		// READ THE VALUES FROM THE RECIPE OBJECT FOR PROCESSING
		Document doc = new Document();
		String recipeInt = rcpDetail.getRecipeIntroduction();
		String recipeName = rcpDetail.getRecipeName();
		Map<String, String> method = rcpDetail.getMethod();
		String ingred = rcpDetail.getDescription();
		String packet = rcpDetail.getPacket();
		String productname = rcpDetail.getProductName();
		StringBuffer sbIngred = new StringBuffer();

		List<AdditionalIngredient> addIngredient = rcpDetail.getLstIngredient();
		for (AdditionalIngredient ai : addIngredient) {
			sbIngred.append(ai.getName());
		}

		HTMLWorker hw = new HTMLWorker(doc);

		try {
			String fpath;
			FileOutputStream fOut;
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ cxt.getString(R.string.app_name);
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, cxt.getString(R.string.app_name) + "_"
					+ rcpDetail.getRecipeName() + ".pdf");
			if (file.exists()) {
				file.delete();
			}
			fOut = new FileOutputStream(file);
			fpath = file.getPath();

			// The writer must be bound to doc before open(); after that, HTMLWorker parses and
			// doc.add calls write into the same document.
			PdfWriter.getInstance(doc, fOut);
			doc.open();

			Font headerFont = new Font(Font.COURIER, 16, Font.BOLD);

			if (recipeName != null) {

				hw.parse(new StringReader("<u>" + recipeName + "</u>" + "<br>"));
			}
			if (recipeInt != null) {

				hw.parse(new StringReader(cxt
						.getString(R.string.printdisplay_recipedesc) + "<br>"));

				hw.parse(new StringReader(recipeInt + "<br>"));
			}

			if ((packet != null)) {

				// Unlike makedoc, this heading always uses lbl_packet with the product name as
				// given, with no spice-rub variant or upper-casing, and it appears only when
				// packet is non-null.
				Paragraph pPacketHeader = new Paragraph(String.format(
						cxt.getString(R.string.lbl_packet), productname));
				pPacketHeader.setAlignment(Paragraph.ALIGN_LEFT);
				pPacketHeader.setFont(headerFont);
				doc.add(pPacketHeader);

				hw.parse(new StringReader(packet + "<br>"));
			}

			if (ingred != null) {
				hw.parse(new StringReader("Just Add" + "<br>"));

				hw.parse(new StringReader(ingred + "<br>"));
			}
			doc.add(Chunk.NEWLINE);
			if (method != null) {
				Paragraph pMethodHead = new Paragraph("Method");
				pMethodHead.setAlignment(Paragraph.ALIGN_LEFT);
				pMethodHead.setFont(headerFont);
				doc.add(pMethodHead);

				for (int i = 0; i < method.size(); i++) {
					hw.parse(new StringReader("Step " + (i + 1)));

					hw.parse(new StringReader(method.get(method.keySet()
							.toArray()[i])
							+ "<br>"));
				}
			}

			// The finally block closes doc before this value reaches the caller, so the PDF is
			// finished by the time its path is returned.
			return fpath;
		} catch (DocumentException de) {
			Log.e("PDFCreator", "DocumentException:" + de);
		} catch (IOException e) {
			Log.e("PDFCreator", "ioException:" + e);
		} finally {
			// Runs on every path, including errors thrown before open(); on the error paths the
			// method then falls through to return "".
			doc.close();
		}
		return "";
	}

	/**
	 * Reads the whole stream with the platform default charset and drops line breaks, so lines "a"
	 * and "b" become "ab". A null stream makes the InputStreamReader constructor throw, which is
	 * caught, so the null from retrieveStream comes back as "". Closing the reader also closes is.
	 */
	public static String copyToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			for (String line = reader.readLine(); line != null; line = reader
					.readLine()) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Replaces <filesDir>/<filename> with fileContents. Errors are only logged, so the caller
	 * cannot tell whether the write happened.
	 */
	public static void writeStringAsFile(Context context, String fileContents,
			String filename) {
		String outFileName = context.getFilesDir().getPath() + File.separator
				+ filename;
		Log.d("Util", "output" + outFileName);
		File file = new File(outFileName);
		try {
			if (file.exists())
				file.delete();
			file.createNewFile();
			FileWriter out = new FileWriter(file);
			try {
				out.write(fileContents);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same <filesDir>/<filename> path as writeStringAsFile, as isFileExist and
	 * readFileAsString do, so these methods act on the files that method writes.
	 */
	public static boolean deleteFile(Context context, String filename) {
		String outFileName = context.getFilesDir().getPath() + File.separator
				+ filename;
		File file = new File(outFileName);
		return file.delete();
	}

	public static boolean isFileExist(Context context, String filename) {
		String outFileName = context.getFilesDir().getPath() + File.separator
				+ filename;
		File file = new File(outFileName);
		return file.exists();
	}

	/**
	 * Concatenates lines without separators, so text saved by writeStringAsFile comes back with
	 * its newlines removed. A missing file is logged and yields "".
	 */
	public static String readFileAsString(Context context, String fileName) {

		StringBuilder stringBuilder = new StringBuilder();
		String line;
		BufferedReader in = null;

		try {
			String outFileName = context.getFilesDir().getPath()
					+ File.separator + fileName;
			in = new BufferedReader(new FileReader(new File(outFileName)));
			try {
				while ((line = in.readLine()) != null)
					stringBuilder.append(line);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	/**
	 * Tries Wi-Fi, then mobile, then the active network, and stops at the first that reports
	 * connected; it returns false only when all three are null or disconnected.
	 */
	public static boolean hasConnection(Context context) {
		boolean connected = false;
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (network != null && network.isConnected()) {
			connected = true;
		} else {
			network = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (network != null && network.isConnected()) {
				connected = true;
			} else {
				network = cManager.getActiveNetworkInfo();
				if (network != null && network.isConnected()) {
					connected = true;
				}
			}
		}

		return connected;
	}

	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException. The
	 * crouton uses the ALERT style and stays for 5000 ms.
	 */
	public static void showCrouton(Context context, String croutonText) {
		Crouton crouton = Crouton
				.makeText((Activity) context, croutonText, Style.ALERT);
		Configuration croutonConfiguration = new Configuration.Builder()
				.setDuration(5000).build();
		crouton.setConfiguration(croutonConfiguration).show();
	}

	/**
	 * Passes id to the Crouton overload that takes a view group resource id, so the message
	 * appears inside that view rather than at the top of the activity.
	 */
	public static void showCrouton(Context context, String croutonText, int id) {
		Crouton crouton = Crouton.makeText((Activity) context, croutonText,
				Style.ALERT, id);
		Configuration croutonConfiguration = new Configuration.Builder()
				.setDuration(5000).build();
		crouton.setConfiguration(croutonConfiguration).show();
	}

	/**
	 * Title and message come from resource ids, but the button label "OK" is a literal.
	 * alertDialog is final so the anonymous listener can capture it and dismiss the dialog.
	 */
	public static void showDialog(Context context, int titleResId,
			int messageResId) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();

		alertDialog.setTitle(titleResId);
		alertDialog.setMessage(context.getString(messageResId));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
		alertDialog.show();

	}
}
