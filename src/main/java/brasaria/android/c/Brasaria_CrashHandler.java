/*
 * A process-wide singleton that, after init, is the default uncaught-exception handler. For each
 * crash it writes the thread name and stack trace to a timestamped file, then passes the crash on
 * to the handler that was the default before.
 */
package brasaria.android.c;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes each uncaught crash to files/crash/ and hands it on to the handler that was there before.
 */
public class Brasaria_CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final Brasaria_CrashHandler mInstance = new Brasaria_CrashHandler();
	private Thread.UncaughtExceptionHandler mDefault;
	private File mDir;

	public static Brasaria_CrashHandler getInstance() {
		return mInstance;
	}

	public void init(Context ctx) {
		mDir = new File(ctx.getFilesDir(), "crash");
		// The check keeps a second init from saving this handler as its own previous one, which
		// would make uncaughtException call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefault = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any write failure is caught so the previous handler still runs.
		try {
			mDir.mkdirs();
			// Millisecond time names each file; try-with-resources closes it even if printing
			// throws.
			try (PrintWriter out = new PrintWriter(new FileWriter(new File(mDir, "crash-" + System.currentTimeMillis() + ".txt")))) {
				out.println("thread: " + thread.getName());
				ex.printStackTrace(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no previous handler the crash ends here, after the file is written.
		if (mDefault != null) {
			mDefault.uncaughtException(thread, ex);
		}
	}
}
