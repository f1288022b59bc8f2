/*
 * Exercises DomainObject's static merge helpers, its error list and its record of modified
 * properties. It uses Child, a subclass whose key and checksum are plain fields, and Parent, which
 * listens to its own model change events. The merge tests show that a cached object survives a
 * reload when its key matches and is updated only when its checksum differs. They also show that
 * each removal, addition and change reaches the parent as one event, with removals announced
 * first, then additions, then changes.
 */
package com.obroren.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obroren.transport.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class DomainObjectTest {

    /** A model object whose key and checksum the test sets. */
    public static class Child extends DomainObject {
        /**
         * Returned by getKey, and so used as the object's key in the merged maps.
         */
        Object key;
        /**
         * Returned as the checksum; a merge compares checksums to decide whether a cached object
         * changed.
         */
        String sum;
        /**
         * Counts updateFrom calls, so a test can tell that an unchanged object was left alone.
         */
        int updates;

        Child(Object key, String sum) {
            this.key = key;
            this.sum = sum;
        }
        public Object getKey() {
            return key;
        }
        public String toChecksumString() {
            return sum;
        }
        /**
         * Takes the fresh object's checksum, so after a merge the cached object compares equal to
         * the new one.
         */
        public void updateFrom(DomainObjectI o) {
            sum = o.toChecksumString();
            updates++;
        }
        /**
         * Gives the tests a way to reach updatePropertyMap.
         */
        void change(String name, Object oldValue, Object newValue) {
            updatePropertyMap(name, oldValue, newValue);
        }
        /**
         * Called on a Parent, this returns a Parent, because clone keeps the runtime class.
         */
        Child copy() throws CloneNotSupportedException {
            return (Child) clone();
        }
    }

    /** Records the events it fires and what its setter is handed. */
    public static class Parent extends Child implements ModelChangeListener {
        List events = new ArrayList();
        Child held;

        public Parent() {
            super("p", "");
            // Listening to itself puts every event fired on the parent into events.
            addModelChangeListener(this);
        }
        public void modelChanged(ModelChangeEvent mce) {
            events.add(mce);
        }
        /**
         * The single-child test passes this method's name as the string "setHeld", so renaming the
         * method breaks that test.
         */
        public void setHeld(Child child) {
            held = child;
        }
    }

    /**
     * Checks one event's source, type and child class name, and the keys of its children in order.
     */
    private static void assertEvent(Object event, Parent parent, int type, Object[] keys) {
        ModelChangeEvent mce = (ModelChangeEvent) event;
        assertSame(parent, mce.getSource());
        assertEquals(type, mce.getChangeType());
        assertEquals(Child.class.getName(), mce.getChildClassName());
        assertEquals(Arrays.asList(keys), new ArrayList(mce.getChildModelKeys()));
    }

    @Test
    public void mergeKeepsCachedObjectsUpdatesChangedAddsAndDrops() {
        // All three cached objects have checksum "1". The fresh set keeps a at "1", changes b to
        // "2", adds d and leaves out c.
        Child a = new Child("a", "1"), b = new Child("b", "1"), c = new Child("c", "1");
        HashMap cached = DomainObject.convertCollectionOfDomainObjectsToMap(Arrays.asList(new Child[] { a, b, c }));
        Child d = new Child("d", "1");
        HashMap fresh = DomainObject.convertCollectionOfDomainObjectsToMap(
                Arrays.asList(new Child[] { new Child("a", "1"), new Child("b", "2"), d }));
        Parent parent = new Parent();

        // Expected outcome: the cached a is kept untouched, the cached b is kept and updated to
        // "2", the fresh d is added, and c is dropped.
        HashMap merged = DomainObject.updateCachedMapFromNewMap(cached, fresh, parent);

        assertEquals(3, merged.size());
        assertSame(a, merged.get("a"));
        assertEquals(0, a.updates);
        assertSame(b, merged.get("b"));
        assertEquals(1, b.updates);
        assertEquals("2", b.sum);
        assertSame(d, merged.get("d"));
        assertFalse(merged.containsKey("c"));
        assertEquals(3, parent.events.size());
        assertEvent(parent.events.get(0), parent, ModelChangeEvent.EVENT_TYPE_REMOVE, new Object[] { "c" });
        assertEvent(parent.events.get(1), parent, ModelChangeEvent.EVENT_TYPE_ADD, new Object[] { "d" });
        assertEvent(parent.events.get(2), parent, ModelChangeEvent.EVENT_TYPE_CHANGED, new Object[] { "b" });

        // a first load is taken as it is and tells nobody, as the parent's field is still null
        parent.events.clear();
        assertSame(fresh, DomainObject.updateCachedMapFromNewMap(null, fresh, parent));
        assertTrue(parent.events.isEmpty());
        // A null collection gives an empty map.
        assertTrue(DomainObject.convertCollectionOfDomainObjectsToMap(null).isEmpty());
    }

    @Test
    public void singleChildIsSetByNameUpdatedAndDropped() {
        Parent parent = new Parent();
        Child x = new Child("x", "1");

        // With nothing cached, the new object is handed to the parent through setHeld and
        // announced as an addition.
        assertSame(x, DomainObject.updateCachedObjectFromNewObject(null, x, parent, "setHeld"));
        assertSame(x, parent.held);
        assertEvent(parent.events.get(0), parent, ModelChangeEvent.EVENT_TYPE_ADD, new Object[] { "x" });

        // Same key with a different checksum: the cached x stays, takes the new checksum and is
        // announced as changed.
        assertSame(x, DomainObject.updateCachedObjectFromNewObject(x, new Child("x", "2"), parent, "setHeld"));
        assertEquals(1, x.updates);
        assertEvent(parent.events.get(1), parent, ModelChangeEvent.EVENT_TYPE_CHANGED, new Object[] { "x" });

        // A null new object makes setHeld receive null, fires a removal and returns null.
        assertNull(DomainObject.updateCachedObjectFromNewObject(x, null, parent, "setHeld"));
        assertNull(parent.held);
        assertEvent(parent.events.get(2), parent, ModelChangeEvent.EVENT_TYPE_REMOVE, new Object[] { "x" });
        assertEquals(3, parent.events.size());
    }

    @Test
    public void errorsCountRepeatsAndClearByClassOrOwnership() {
        Child o = new Child("k", "");
        // The flag is false here and true on the two errors below; clearSelfError later removes
        // only this error.
        ErrorInfo own = new ErrorInfo("A", "k", false, "boom");
        o.addError(own);
        // An equal error, with the same class, key and message, is not stored again; the first one
        // counts a second occurrence instead.
        o.addError(new ErrorInfo("A", "k", false, "boom"));
        ErrorInfo childB = new ErrorInfo("B", "", true, "down");
        ErrorInfo childA = new ErrorInfo("A", "k2", true, "gone");
        o.addError(childB);
        o.addError(childA);
        assertEquals(3, o.getErrors().size());
        assertEquals(2, own.getNumOccurences());

        o.clearSelfError();
        assertEquals(Arrays.asList(new Object[] { childB, childA }), new ArrayList(o.getErrors()));
        // Errors are cleared by class name: only "B" goes.
        o.clearErrorsFor("B");
        assertEquals(Arrays.asList(new Object[] { childA }), new ArrayList(o.getErrors()));
        o.clearAllErrors();
        assertTrue(o.getErrors().isEmpty());
    }

    @Test
    public void modifiedPropertiesHoldLatestValueAsStringAndCloneHasItsOwn() throws Exception {
        Parent o = new Parent();
        // NetMask changes twice, so only its latest value is recorded.
        o.change("NetMask", "255.0.0.0", "255.255.0.0");
        o.change("MTUSize", new Integer(1500), new Integer(9000));
        o.change("NetMask", "255.255.0.0", "255.255.255.0");

        HashMap props = o.getModifiedProperties();
        assertEquals(2, props.size());
        assertEquals("255.255.255.0", ((Property) props.get("NetMask")).getValue());
        // The Integer 9000 is recorded as the string "9000".
        assertEquals("9000", ((Property) props.get("MTUSize")).getValue());
        // a DAO adds its key property to the map it sends, not to the object
        props.put("DeviceID", new Property("DeviceID", "1"));
        assertEquals(2, o.getModifiedProperties().size());

        o.addError(new ErrorInfo("A", "k", false, "boom"));
        // The clone gets its own modified-property map and error list, so changes made to the copy
        // leave the original's two properties and one error as they were.
        Child copy = o.copy();
        copy.change("Metric", "1", "2");
        copy.clearAllErrors();
        // The original's events stay empty, so an event fired on the copy does not reach the
        // original as its listener.
        copy.fireModelChange(new ModelChangeEvent(copy, ModelChangeEvent.EVENT_TYPE_CHANGED));
        assertEquals(2, o.getModifiedProperties().size());
        assertEquals(3, copy.getModifiedProperties().size());
        assertEquals(1, o.getErrors().size());
        assertTrue(o.events.isEmpty());
    }
}
