package com.torrolia.app.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Steps the app's tests share: the stand-in server, the signed package, waiting for work. */
public final class Wait {

	/** Starts the stand-in server and signs the app's package, as an installed app is signed. */
	public static void install() {
		StubServer.start();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
			info.signatures = new Signature[] { new Signature("0badc0de") };
			shadowOf(pm).installPackage(info);
		} catch (PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper, giving background threads real time, until done holds (20 s at most). */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
