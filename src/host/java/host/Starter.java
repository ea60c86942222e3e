/*
 * Starts StandInServer with a data file, then builds one activity under Robolectric with string
 * extras taken from system properties. The activity is the one named in the start.activity
 * property, or the manifest's launcher when that property is empty. settle() runs after each
 * activity is set up, so that work other threads post to the main looper reaches the screen before
 * it is read. An optional tap follows one screen change. printTexts then walks the visible views,
 * fetching any WebView page itself, and the root view is drawn into target/screen.png.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.StandInServer;

/**
 * The host's starter (not a test): starts the stand-in server with its data file, opens the
 * launcher activity or the one named in -Dactivity (string extras from -Dextras=k=v,k=v), lets
 * threads and the main looper settle, taps the view showing -Dtap=TEXT if given (and follows it), prints the texts on screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Starter
{
	@Test
	public void start() throws Exception
	{
		// The server starts before any activity is built, so anything a screen requests during
		// setup can reach it. Without start.data the path is stubs/server-data.json.
		StandInServer server = StandInServer.start(System.getProperty("start.data", "stubs/server-data.json"));
		String name = System.getProperty("start.activity", "");
		if (name.isEmpty()) name = launcher();
		// asSubclass makes a class name that is not an Activity fail here with ClassCastException.
		Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// With the empty default, split gives one empty piece, which the eq > 0 check skips.
		// Example: "id=7,mode=a=b" puts id as "7" and mode as "a=b", because only the first '='
		// splits.
		for (String pair : System.getProperty("start.extras", "").split(","))
		{
			int eq = pair.indexOf('=');
			// Pieces with no '=' or with nothing before it are skipped.
			if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
		}
		// setup() runs the activity through create, start and resume and makes it visible.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		// -Dtap=TEXT taps the view showing TEXT, as a person would, and follows the screen it opens.
		String tap = System.getProperty("start.tap", "");
		if (!tap.isEmpty())
		{
			View view = support.Views.find(activity.getWindow().getDecorView(), tap);
			if (view == null) throw new IllegalStateException("nothing shows " + tap);
			// Climbs from the matched view to its first clickable ancestor, so a tap on a label
			// reaches the listener of its row. When none is clickable, it stops at the highest
			// View ancestor.
			while (!view.isClickable() && view.getParent() instanceof View)
				view = (View) view.getParent();
			view.performClick();
			// A click that starts no activity leaves next null, and the current screen is the one
			// printed.
			Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null)
			{
				System.out.println("== tapped " + tap + ", opens " + next.getComponent().getClassName());
				cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				// The next activity is built from the started intent itself, so its extras carry
				// over.
				activity = Robolectric.buildActivity(cls, next).setup().get();
			}
			settle();
		}
		System.out.println("== screen of " + cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
		View root = activity.getWindow().getDecorView();
		printTexts(root, "");
		// Only the latest dialog is printed, and only while it still shows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			System.out.println("== dialog");
			printTexts(dialog.getWindow().getDecorView(), "");
		}
		if (ShadowToast.getTextOfLatestToast() != null) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		// An unmeasured root of size 0 becomes 1 pixel, because createBitmap rejects zero sizes.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream fails if target does
		// not exist.
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== saved " + png.getAbsolutePath());
		server.stop();
	}

	/**
	 * Idles the main looper 31 times with 100 ms sleeps in between, about 3 s in all. Background
	 * threads that finish in that time have their posts run, and slower ones are not waited for.
	 */
	private static void settle() throws InterruptedException
	{
		for (int i = 0; i < 30; i++)
		{
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		ShadowLooper.idleMainLooper();
	}

	/** The manifest's activity with the LAUNCHER category. */
	private static String launcher() throws Exception
	{
		// The default DocumentBuilderFactory is not namespace aware, so attributes are matched by
		// their literal name android:name. The first LAUNCHER category wins, and its grandparent
		// (category, then intent-filter, then activity) gives the class name.
		NodeList categories = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("category");
		for (int i = 0; i < categories.getLength(); i++)
		{
			Element category = (Element) categories.item(i);
			if (category.getAttribute("android:name").equals("android.intent.category.LAUNCHER"))
				return ((Element) category.getParentNode().getParentNode()).getAttribute("android:name");
		}
		throw new IllegalStateException("no launcher activity: name one with -Dactivity=");
	}

	private static void printTexts(View view, String indent)
	{
		// A view that is not visible is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		// Empty texts are not printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof WebView && ((WebView) view).getUrl() != null)
		{
			// Robolectric's WebView fetches nothing: the host fetches the page in its place.
			String url = ((WebView) view).getUrl();
			String page;
			// Fetches the address the WebView was asked to load, blocking the calling thread until
			// the page arrives.
			try (java.io.InputStream in = new java.net.URL(url).openStream())
			{
				// Tags become spaces and whitespace runs collapse, so "<p>Hi</p>\n<b>there</b>"
				// prints "Hi there".
				page = new String(in.readAllBytes(), "UTF-8").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
			}
			catch (Exception e)
			{
				// A failed fetch prints the exception text in place of the page, and the walk
				// continues.
				page = e.toString();
			}
			System.out.println(indent + "WebView: " + url + " -> " + page);
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			// Each level adds one space of indent, so the output shows the nesting.
			for (int i = 0; i < group.getChildCount(); i++)
				printTexts(group.getChildAt(i), indent + " ");
		}
	}
}
