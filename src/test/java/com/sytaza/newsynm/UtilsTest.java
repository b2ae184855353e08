/*
 * Exercises the static helpers of utils one at a time under Robolectric, mostly with real inputs
 * and with shadows of the system services. Covered are HTTP fetches, Base64, name lookup, network
 * and storage state, files, wallpaper download, dialogs, the alarm player, vibration, MediaStore
 * paths, image sampling and saving, XML parsing into SharedPreferences, and small string and
 * number helpers. serve starts one local HttpServer per test and records the Authorization header
 * it receives, and stopServer shuts it down after each test. Dialog tests end in awaitDismissed,
 * which idles the main looper so that the code closing a dialog gets to run.
 */
package com.sytaza.newsynm;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The application context is used wherever the helper needs no activity; dialog and wallpaper
	 * tests start a MainActivity instead.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	/**
	 * The server's handler thread writes this field, and the test reads it after the request has
	 * returned.
	 */
	private String authorization;

	/** A loopback server that answers path with body and keeps the request's Authorization. */
	private String serve(String path, byte[] body) throws IOException {
		// Port 0 lets the system pick a free port, which is read back below to build the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Contexts match paths by prefix, so any other path, such as /missing, gets the server's
		// default 404.
		server.createContext(path, exchange -> {
			authorization = exchange.getRequestHeaders().getFirst("Authorization");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// stop(0) closes at once without waiting for open exchanges; the field is still null when
		// a test never called serve.
		if (server != null) server.stop(0);
	}

	private static MainActivity startActivity() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void awaitDismissed(Dialog dialog) throws InterruptedException {
		// Polls at most 100 times with 20 ms sleeps, about two seconds in all, idling the main
		// looper each round so a dismiss posted from another thread can run; the final assert
		// fails if the dialog is still showing.
		for (int i = 0; i < 100 && dialog.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(dialog.isShowing());
	}

	// 12
	@Test
	public void http2strGetsTextAndFailureGivesNull() throws Exception {
		String host = serve("/news", "뉴스".getBytes(UTF_8));
		assertEquals("뉴스", utils.http2str(context, host + "/news"));
		// For the same 404, http2data gives null while http2str throws IOException, so callers
		// must handle both forms of failure.
		assertNull(utils.http2data(context, host + "/missing"));
		try {
			utils.http2str(context, host + "/missing");
			fail();
		} catch (IOException expected) {
		}
	}

	// 13, 14
	@Test
	public void http2strWithLoginSendsBasicAuthAndDecodesEucKr() throws Exception {
		// The body is encoded in EUC-KR, so the equality holds only if the login variant decodes
		// with that charset.
		String host = serve("/auth", "한글".getBytes("EUC-KR"));
		assertEquals("한글", utils.http2str(context, host + "/auth", "id", "pwd"));
		// The header is expected to be Basic plus the Base64 of id:pwd, the same value that
		// base64RoundTrip checks.
		assertEquals("Basic aWQ6cHdk", authorization);
	}

	// 14
	@Test
	public void base64RoundTrip() {
		assertEquals("aWQ6cHdk", new String(utils.encodeBase64("id:pwd".getBytes(UTF_8)), UTF_8));
		assertEquals("id:pwd", new String(utils.decodeBase64("aWQ6cHdk".getBytes(UTF_8)), UTF_8));
	}

	// 15
	@Test
	public void urlToipResolvesOrGivesNull() {
		assertEquals("127.0.0.1", utils.urlToip("localhost"));
		// Names under .invalid never resolve, so the lookup fails and the method gives null rather
		// than throwing.
		assertNull(utils.urlToip("no-such-host.invalid"));
	}

	// 16
	@Test
	public void isWifiConnectedFollowsActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(utils.isWifiConnected(context));
		// A connecting mobile network still gives true, and only the absent network gives false,
		// so in these cases the result does not follow the network type alone.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(utils.isWifiConnected(context));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(utils.isWifiConnected(context));
	}

	// 17
	@Test
	public void isMountFollowsStorageState() {
		// Robolectric's external storage starts out not mounted.
		assertFalse(utils.isMount());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(utils.isMount());
	}

	// 18, 19
	@Test
	public void deletesByExtensionAndCopies() throws Exception {
		File png = folder.newFile("a.png");
		File txt = folder.newFile("b.txt");
		Files.write(txt.toPath(), "본문".getBytes(UTF_8));
		// Only files whose names end in the given extension are removed, so the text file stays.
		utils.getDirFileDelete(".png", folder.getRoot().getPath());
		assertFalse(png.exists());
		assertTrue(txt.exists());

		String copy = folder.getRoot() + "/c.txt";
		assertTrue(utils.copyFile(txt, copy));
		assertArrayEquals(Files.readAllBytes(txt.toPath()), Files.readAllBytes(Paths.get(copy)));
		// The source is gone after the delete, and in the next line the target folder does not
		// exist; copyFile reports both cases as false.
		assertFalse(utils.copyFile(png, copy));
		assertFalse(utils.copyFile(txt, folder.getRoot() + "/no/c.txt"));
	}

	// 20
	@Test
	public void downloadSetsWallpaper() throws Exception {
		// The path is relative to the working directory, so the test has to run from the module
		// folder.
		byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
		String host = serve("/image.png", image);
		MainActivity activity = startActivity();
		// The saved file and the wallpaper are checked as soon as this call returns, so the
		// download must be complete by then; only the dialog is waited for.
		utils.DownloadFromUrlAndBack(host + "/image.png", activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertArrayEquals(image, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "down.png").toPath()));
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		awaitDismissed(dialog);
	}

	// 21
	@Test
	public void loadingDialogShowsAndCloses() throws Exception {
		utils.startLoading(startActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading...", shadowOf(dialog).getTitle());
		// endLoading takes no argument, so utils itself holds the dialog that startLoading opened.
		utils.endLoading();
		awaitDismissed(dialog);
	}

	// 22
	@Test
	public void alarmPlaysAndStops() {
		String sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
		// Registers the default notification sound with ShadowMediaPlayer as a 1000 ms clip with
		// no preparation delay, so that the player can load that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// EMULATE makes calls made in a wrong player state behave as on a device rather than
		// passing silently.
		shadowOf(utils.mAudio).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		utils.PlayAlarm();
		assertTrue(utils.isPlay && utils.mAudio.isPlaying());
		utils.StopAlarm();
		assertFalse(utils.isPlay || utils.mAudio.isPlaying());
		// Playing a second time after a stop must start the player again, which shows that
		// StopAlarm leaves the shared static player able to restart.
		utils.PlayAlarm();
		assertTrue(utils.isPlay && utils.mAudio.isPlaying());
	}

	// 23
	@Test
	public void exitDialogNoKeepsYesFinishes() {
		MainActivity activity = startActivity();
		utils.DialogExit(activity, activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("예제앱", shadowOf(dialog).getTitle());
		// Idling runs the click message that the dialog posts to the main looper before finishing
		// is checked.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		utils.DialogExit(activity, activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	// 24
	@Test
	public void clickEventVibratesOnlyWhenBeepIsOn() {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// These are the preferences file and key that clickEvent reads: 1 turns vibration on and 0
		// leaves it off.
		SharedPreferences pref = context.getSharedPreferences("ourtodo", 0);
		pref.edit().putString("beepck", "0").commit();
		utils.clickEvent(context);
		assertFalse(shadowOf(vibrator).isVibrating());
		pref.edit().putString("beepck", "1").commit();
		utils.clickEvent(context);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
	}

	// 25
	@Test
	public void realImagePathFromMediaStore() {
		MainActivity activity = startActivity();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "7.jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The provider fills the DATA path of the inserted row; the test reads that path back and
		// expects getRealImagePath to return the same one for the URI.
		Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		cursor.close();
		assertEquals(data, utils.getRealImagePath(activity, uri));
	}

	// 26
	@Test
	public void imageOptionSamplesLargeImage() throws Exception {
		File file = folder.newFile("big.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// For 400 by 200 against 100 by 100, the width ratio is 4 and the height ratio is 2, so
		// the expected 4 shows the larger ratio decides. inJustDecodeBounds must come back false
		// so the options can decode the pixels directly.
		BitmapFactory.Options options = utils.getImageOption(file.getPath(), 100, 100);
		assertEquals(4, options.inSampleSize);
		assertFalse(options.inJustDecodeBounds);
	}

	// 27
	@Test
	public void savesPngOrJpeg() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		String png = folder.getRoot() + "/a.png";
		String jpg = folder.getRoot() + "/a.jpg";
		// The last argument picks the format, 1 for PNG and 2 for JPEG; the files are told apart
		// below by their first byte, 0x89 for the PNG signature and 0xFF for the JPEG start
		// marker.
		utils.SaveBitmapToFileCache(bitmap, png, 1);
		utils.SaveBitmapToFileCache(bitmap, jpg, 2);
		assertEquals(0x89, Files.readAllBytes(Paths.get(png))[0] & 0xff);
		assertEquals(0xff, Files.readAllBytes(Paths.get(jpg))[0] & 0xff);
	}

	// 28
	@Test
	public void parseResultsKeepsNewestDate() throws Exception {
		String xml = "<notice><item><title1>첫째</title1><memo>가</memo><date>20240202</date></item>"
				+ "<item><title1>둘째</title1><memo>나</memo><date>20240101</date></item></notice>";
		// The first item has the larger date; lastDate keeps that date while title and memo hold
		// the last item's text, so the stored values can come from different items. A document
		// with no item gives false.
		assertTrue(utils.ParseResults(xml, "", context));
		SharedPreferences pref = context.getSharedPreferences(utils.group, 0);
		assertEquals("20240202", pref.getString("lastDate", null));
		assertEquals("둘째", pref.getString("title", null));
		assertEquals("나", pref.getString("memo", null));
		assertFalse(utils.ParseResults("<notice/>", "", context));
	}

	// 29
	@Test
	public void parseResultsCustomFillsLists() throws Exception {
		ArrayList<String> ids = new ArrayList<>();
		ArrayList<String> names = new ArrayList<>();
		String xml = "<list><item><userid>kim</userid><viewsangho>가게</viewsangho></item></list>";
		// Each item appends its userid and viewsangho to the caller's two lists, in document
		// order; with no item the result is false.
		assertTrue(utils.ParseResultsCustom(xml, context, ids, names));
		assertEquals(Arrays.asList("kim"), ids);
		assertEquals(Arrays.asList("가게"), names);
		assertFalse(utils.ParseResultsCustom("<list/>", context, ids, names));
	}

	// 30
	@Test
	public void streamAndXmlText() throws Exception {
		// Every line read gets a newline added, the last one too, so a, newline, b comes back with
		// a trailing newline.
		assertEquals("a\nb\n", utils.convertStreamToString(new ByteArrayInputStream("a\nb".getBytes(UTF_8))));
		Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<t>a<b/>c</t>"))).getDocumentElement();
		// Text nodes are joined while the empty child b adds nothing, so a plus c gives ac.
		assertEquals("ac", utils.ExtractTextValue(node));
		assertEquals("", utils.stripStrongTag(null));
	}

	// 31
	@Test
	public void padClampAndDisplay() {
		// pad fills to three digits with leading zeros, and clamp holds a value within 0 to 255.
		assertEquals("005", utils.pad(5));
		assertEquals("042", utils.pad(42));
		assertEquals("123", utils.pad(123));
		assertEquals(0, utils.clamp(-1));
		assertEquals(255, utils.clamp(300));
		assertEquals(7, utils.clamp(7));
		assertEquals("HVGA", utils.getDiviceDisplay(320, 480));
		assertEquals("WVGA", utils.getDiviceDisplay(800, 480));
		assertEquals("WSVGA", utils.getDiviceDisplay(600, 1024));
	}
}
