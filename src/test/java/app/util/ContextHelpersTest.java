/*
 * Exercises AppUtils' context-based helpers under Robolectric, always against the application
 * context. The tests cover resource lookup, device-state flags and emulator checks driven by
 * ShadowBuild, memory and font-scale reads, hex, hashing and stream helpers, themed attribute
 * resolution, parent scroll propagation into a StatefulDrawable, and strategy selection. Each test
 * sets the shadow state it relies on before calling AppUtils.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.q3_2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import scrolling.ScrollBar;
import shapes.AlternateShapeStrategy;
import shapes.DefaultShapeStrategy;
import shapes.StatefulDrawable;

@RunWith(RobolectricTestRunner.class)
public class ContextHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mappingFileIdComesFromResources() {
        assertEquals("00000000000000000000000000000000", AppUtils.getMappingFileId(context));
        // An unknown resource name gives 0 rather than an exception.
        assertEquals(0, AppUtils.getResourceIdentifier(context, "no_such_name", "string"));
    }

    @Test
    public void reportsDeviceState() {
        ShadowBuild.setTags("release-keys");
        // Release-keys tags on an ordinary product set no bits.
        assertEquals(0, AppUtils.getDeviceStateFlags());
        ShadowBuild.setTags("test-keys");
        // test-keys on a non-emulator product contributes the value 2.
        assertEquals(2, AppUtils.getDeviceStateFlags());
        // test-keys only count off emulators.
        ShadowBuild.setProduct("sdk_gphone64");
        // The expected 1 is the emulator bit alone; the 2 from test-keys no longer appears.
        assertEquals(1, AppUtils.getDeviceStateFlags());
        ShadowBuild.setProduct("phone");
        // With the product back to an ordinary name, the hardware name alone must be enough for
        // isEmulator.
        ShadowBuild.setHardware("ranchu");
        assertTrue(AppUtils.isEmulator());
    }

    @Test
    public void readsMemoryAndFontScale() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3,221,225,472 bytes; shifting a long keeps the value out of int overflow.
        memoryInfo.totalMem = 3L << 30;
        shadowOf(activityManager).setMemoryInfo(memoryInfo);
        assertEquals(3L << 30, AppUtils.getTotalMemory(context));
        RuntimeEnvironment.setFontScale(1.3f);
        // 1.3 counts as large and 1.0 does not, so the threshold lies above 1.0 and at or below
        // 1.3.
        assertTrue(AppUtils.isLargeFontScale(context));
        RuntimeEnvironment.setFontScale(1.0f);
        assertFalse(AppUtils.isLargeFontScale(context));
    }

    @Test
    public void hashesAndReadsStreams() throws IOException {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", AppUtils.sha1Hex("abc"));
        // Each byte becomes two lowercase hex digits with a leading zero kept: 0x0f gives "0f" and
        // 0xa0 gives "a0".
        assertEquals("0fa0", AppUtils.bytesToHex(new byte[] {0x0f, (byte) 0xa0}));
        File file = File.createTempFile("stream", ".txt");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "one\ntwo");
        try (FileInputStream in = new FileInputStream(file)) {
            // The newline survives the read, so the helper neither splits nor trims lines.
            assertEquals("one\ntwo", AppUtils.readStreamToString(in));
        }
        Files.writeString(file.toPath(), "");
        try (FileInputStream in = new FileInputStream(file)) {
            // A zero-length stream must give an empty string, not null.
            assertEquals("", AppUtils.readStreamToString(in));
        }
        IOException failure = new IOException("close failed");
        // closeQuietly must swallow the IOException and log it at ERROR with the given message and
        // the same throwable instance, which the next lines check.
        AppUtils.closeQuietly((Closeable) () -> {
            throw failure;
        }, "Failed to close the stream");
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0);
        assertEquals(Log.ERROR, logged.type);
        assertEquals("Failed to close the stream", logged.msg);
        assertSame(failure, logged.throwable);
    }

    @Test
    public void resolvesThemedAttributes() {
        // TextAppearance gives textColor as a color resource and no background.
        int[] attrs = {android.R.attr.textColor, android.R.attr.background};
        // attrs fixes the TypedArray indexes: 0 is textColor and 1 is background.
        TypedArray textAppearance = context.obtainStyledAttributes(android.R.style.TextAppearance, attrs);
        // The reference color is read straight from the resource id, so the helper's themed result
        // can be compared against it.
        int textColor = context.getColorStateList(textAppearance.getResourceId(0, 0)).getDefaultColor();
        assertEquals(textColor, AppUtils.getColorStateList(context, textAppearance, 0).getDefaultColor());
        // Passing the same array through q3_2 must give the same color as the direct call.
        assertEquals(textColor, AppUtils.getTintColorStateList(context, new q3_2(textAppearance), 0).getDefaultColor());
        // TextAppearance sets no background, so index 1 holds nothing and all three helpers return
        // null.
        assertNull(AppUtils.getColorStateList(context, textAppearance, 1));
        assertNull(AppUtils.getTintColorStateList(context, new q3_2(textAppearance), 1));
        assertNull(AppUtils.getDrawableCompat(context, textAppearance, 1));

        TypedArray button = context.obtainStyledAttributes(android.R.style.Widget_Button, attrs);
        Drawable background = AppUtils.getDrawableCompat(context, button, 1);
        // Only the drawable classes are compared, since each getDrawable call can return a
        // separate instance.
        assertEquals(context.getDrawable(button.getResourceId(1, 0)).getClass(), background.getClass());
    }

    @Test
    public void updatesParentScroll() {
        FrameLayout outer = new FrameLayout(context);
        FrameLayout inner = new FrameLayout(context);
        View view = new View(context);
        outer.addView(inner);
        inner.addView(view);
        // The parents scroll by 7 and 5 while the view itself stays at 0, so the expected
        // parentScroll is 7 + 5 = 12.
        outer.scrollTo(0, 7);
        inner.scrollTo(0, 5);
        StatefulDrawable drawable = new StatefulDrawable();
        // A one-element array lets the anonymous callback count invalidations, because captured
        // locals must be effectively final.
        int[] invalidations = new int[1];
        drawable.setCallback(new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                invalidations[0]++;
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
            }
        });
        drawable.state.scrollBar = new ScrollBar();
        // With scrollBar disabled the update must do nothing, so no redraw is counted.
        AppUtils.updateScrollOffset(view, drawable);
        assertEquals(0, invalidations[0]);
        drawable.state.scrollBar.enabled = true;
        AppUtils.updateScrollOffset(view, drawable);
        assertEquals(12f, drawable.state.parentScroll, 0);
        assertEquals(1, invalidations[0]);
        // A repeat call with unchanged offsets leaves the count at 1, so a redraw follows only a
        // change in parentScroll.
        AppUtils.updateScrollOffset(view, drawable);
        assertEquals(1, invalidations[0]);
    }

    @Test
    public void createsShapeStrategies() {
        // Type 1 selects the alternate strategy; 0 and an unknown 7 both fall back to the default
        // one.
        assertTrue(AppUtils.createStrategy(0) instanceof DefaultShapeStrategy);
        assertTrue(AppUtils.createStrategy(1) instanceof AlternateShapeStrategy);
        assertTrue(AppUtils.createStrategy(7) instanceof DefaultShapeStrategy);
        assertEquals(0, AppUtils.newDefaultEncoder().value);
    }
}
