/*
 * Plain JUnit tests, without Robolectric, of AppUtils' precondition checks, small hash, equality
 * and clamping helpers, and supplier memoization. assertFails requires the given exception type
 * and compares its message exactly, so any change to a message's wording breaks these tests.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.internal.measurement.x3_2;
import com.google.android.gms.internal.measurement.y3_2;
import com.google.android.gms.internal.measurement.z3_2;

import java.io.Serializable;
import java.util.List;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import models.Model;

public class PreconditionsTest {

    static void assertFails(Class<? extends Throwable> type, String message, ThrowingRunnable call) {
        assertEquals(message, assertThrows(type, call).getMessage());
    }

    @Test
    public void checksIndexes() {
        // Element indexes need 0 <= index < size, so 2 of 3 passes and 3 of 3 fails.
        AppUtils.checkElementIndex(2, 3);
        assertFails(IndexOutOfBoundsException.class, "index (3) must be less than size (3)",
                () -> AppUtils.checkElementIndex(3, 3));
        assertFails(IndexOutOfBoundsException.class, "index (-1) must not be negative",
                () -> AppUtils.checkElementIndex(-1, 3));
        // Size is judged before the index: 1 with size -1 reports the negative size, not the
        // index.
        assertFails(IllegalArgumentException.class, "negative size: -1", () -> AppUtils.checkElementIndex(1, -1));
        // Position indexes allow index == size, so 3 of 3 passes.
        AppUtils.checkPositionIndex(3, 3);
        assertFails(IndexOutOfBoundsException.class, "index (4) must not be greater than size (3)",
                () -> AppUtils.checkPositionIndex(4, 3));
        // checkFromToIndex needs 0 <= start <= end <= size.
        AppUtils.checkFromToIndex(1, 3, 3);
        assertFails(IndexOutOfBoundsException.class, "start index (-1) must not be negative",
                () -> AppUtils.checkFromToIndex(-1, 2, 3));
        assertFails(IndexOutOfBoundsException.class, "end index (4) must not be greater than size (3)",
                () -> AppUtils.checkFromToIndex(0, 4, 3));
        assertFails(IndexOutOfBoundsException.class, "end index (1) must not be less than start index (2)",
                () -> AppUtils.checkFromToIndex(2, 1, 3));
        assertFails(IllegalArgumentException.class, "negative size: -2", () -> AppUtils.badPositionIndex(1, -2, "i"));

        // Argument order is offset, other length, other offset, count, length: offset + count is
        // checked against the fifth argument and otherOffset + count against the second, as the
        // last two cases show; 5 + 5 = 10 passes at the bound.
        AppUtils.checkArrayCopyBounds(5, 10, 5, 5, 10);
        assertFails(IllegalArgumentException.class, "count (-1) ! >= 0",
                () -> AppUtils.checkArrayCopyBounds(0, 10, 0, -1, 10));
        assertFails(IllegalArgumentException.class, "offset (-1) ! >= 0",
                () -> AppUtils.checkArrayCopyBounds(-1, 10, 0, 1, 10));
        assertFails(IllegalArgumentException.class, "otherOffset (-1) ! >= 0",
                () -> AppUtils.checkArrayCopyBounds(0, 10, -1, 1, 10));
        assertFails(IllegalArgumentException.class, "offset (8) + count (5) ! <= 10",
                () -> AppUtils.checkArrayCopyBounds(8, 20, 0, 5, 10));
        assertFails(IllegalArgumentException.class, "otherOffset (8) + count (5) ! <= 10",
                () -> AppUtils.checkArrayCopyBounds(0, 10, 8, 5, 20));
    }

    @Test
    public void checksArgumentsStateAndNulls() {
        AppUtils.checkNonNegative("count", 0);
        assertFails(IllegalArgumentException.class, "count cannot be negative but was: -1",
                () -> AppUtils.checkNonNegative("count", -1));
        // The message comes first and the condition second, the reverse of Checks.checkArgument.
        AppUtils.checkArgument("bad argument", true);
        assertFails(IllegalArgumentException.class, "bad argument", () -> AppUtils.checkArgument("bad argument", false));
        AppUtils.checkState("bad state", true);
        assertFails(IllegalStateException.class, "bad state", () -> AppUtils.checkState("bad state", false));
        AppUtils.requireNonNullReturn("value");
        // A null return throws NullPointerException with a fixed message.
        assertFails(NullPointerException.class, "Cannot return null from a non-@Nullable @Provides method",
                () -> AppUtils.requireNonNullReturn(null));
        AppUtils.checkEntryNotNull("k", "v");
        // The message prints the entry as key=value, with null spelled out.
        assertFails(NullPointerException.class, "null key in entry: null=v", () -> AppUtils.checkEntryNotNull(null, "v"));
        assertFails(NullPointerException.class, "null value in entry: k=null",
                () -> AppUtils.checkEntryNotNull("k", null));
        AppUtils.requireSet("set", String.class);
        // The message uses the class's fully qualified name.
        assertFails(IllegalStateException.class, "java.lang.String must be set",
                () -> AppUtils.requireSet(null, String.class));
        AppUtils.requireNonNullMsg("set", "missing");
        assertFails(NullPointerException.class, "missing", () -> AppUtils.requireNonNullMsg(null, "missing"));
        AppUtils.requireNonNullFormat(new Model(), 5, "model %s is missing");
        // The template's %s is filled with 5 in the failure message.
        assertFails(NullPointerException.class, "model 5 is missing",
                () -> AppUtils.requireNonNullFormat(null, 5, "model %s is missing"));
    }

    @Test
    public void computesSmallValues() {
        assertEquals(0, AppUtils.hashInt(0));
        assertEquals(-1017931171, AppUtils.hashInt(1));
        // null hashes to 0.
        assertEquals(0, AppUtils.hashNullable(null));
        assertEquals(1347135957, AppUtils.hashNullable("a"));
        assertTrue(AppUtils.equalsNullSafe(null, null));
        // Equality uses equals, not identity, so a new String instance still counts as equal.
        assertTrue(AppUtils.equalsNullSafe("a", new String("a")));
        assertFalse(AppUtils.equalsNullSafe("a", null));
        assertFalse(AppUtils.equalsNullSafe(null, "a"));
        // All three cases match max(0, min(second, third - first)): min(10, 8 - 3) is 5, min(2, 5)
        // is 2, and 8 - 9 = -1 becomes 0.
        assertEquals(5, AppUtils.clampRange(3, 10, 8));
        assertEquals(2, AppUtils.clampRange(3, 2, 8));
        assertEquals(0, AppUtils.clampRange(9, 10, 8));
        // Longs beyond int range saturate at Integer.MAX_VALUE or MIN_VALUE; values in range pass
        // through.
        assertEquals(Integer.MAX_VALUE, AppUtils.toIntClamped(3000000000L));
        assertEquals(Integer.MIN_VALUE, AppUtils.toIntClamped(-3000000000L));
        assertEquals(-5, AppUtils.toIntClamped(-5));
        StringBuilder builder = new StringBuilder(">");
        // Elements join through their string forms with the separator between them, after the
        // builder's existing content; an empty list appends nothing, not even a separator.
        AppUtils.appendJoining(builder, List.of("a", 1, new StringBuilder("b")), ", ");
        AppUtils.appendJoining(builder, List.of(), ", ");
        assertEquals(">a, 1, b", builder.toString());
    }

    @Test
    public void memoizesSuppliers() {
        int[] calls = new int[1];
        x3_2<Integer> memoized = AppUtils.memoize(() -> ++calls[0]);
        // A non-serializable supplier is wrapped as z3_2.
        assertTrue(memoized instanceof z3_2);
        assertEquals(1, (int) memoized.get());
        assertEquals(1, (int) memoized.get());
        // The delegate runs once; the second get reuses the value 1.
        assertEquals(1, calls[0]);
        // Memoizing an already memoized supplier returns it unchanged, so wrappers never nest.
        assertSame(memoized, AppUtils.memoize(memoized));
        // The intersection cast makes the lambda Serializable, which selects the y3_2 wrapper
        // instead.
        x3_2<String> serializable = (x3_2<String> & Serializable) () -> "value";
        x3_2<String> wrapped = AppUtils.memoize(serializable);
        assertTrue(wrapped instanceof y3_2);
        assertEquals("value", wrapped.get());
        assertSame(wrapped, AppUtils.memoize(wrapped));
    }

    @Test
    public void applyRotationRethrowsTheLookupFailureUnwrapped() {
        // assertThrows checks the thrown type itself, so a RuntimeException wrapping the
        // ClassNotFoundException would fail this test.
        assertThrows(ClassNotFoundException.class, () -> AppUtils.applyRotation(90f));
    }
}
