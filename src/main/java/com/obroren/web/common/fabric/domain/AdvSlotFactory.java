package com.obroren.web.common.fabric.domain;

import com.obroren.web.common.SwitchException;
import com.obroren.web.common.SwitchUtil;
import com.obroren.web.common.fabric.Slot;

import java.util.HashMap;

/**
 * Builds Slot objects from a slot map or from a domain and slot number.
 */
public class AdvSlotFactory {
    // keys for hashtable for slot interface
    private final String SLOTNUM = "blSlotNum";

    private final String BLADEID = "blBladeId";

    private static AdvSlotFactory inst = null;

    /**
     * Create a Slot from a slot hashmap
     * 
     * slotHashMap
     * return Slot
     */
    public Slot createSlot(HashMap slotHashMap, String domainNum) throws SwitchException {
        Slot slot = null;
        // A null map returns null. An empty map is not rejected and still produces a Slot from
        // whatever the SwitchUtil getters return for the missing keys.
        if(slotHashMap != null){
            int slotNum = SwitchUtil.getSafeIntValue(slotHashMap, SLOTNUM);
            // The domain comes from the string argument, not from the map.
            int domainId = SwitchUtil.getIntegerParsedValue(domainNum);
            slot = createSlot(domainId, slotNum);
            slot.setBladeId(SwitchUtil.getSafeIntValue(slotHashMap, BLADEID));
        }
        return slot;
    }

    /**
     * Singleton, no need to instantiate this class.
     */
    public static AdvSlotFactory getInstance() {
        // The single instance is created lazily on the first call.
        if (inst == null)
            inst = new AdvSlotFactory();
        return inst;
    }

    /**
     * Singleton, not allow to instantiate.
     */
    private AdvSlotFactory() {
    }

    /**
     * Create a Slot.
     */
    public Slot createSlot(int domainId, int slotNumber) {
        // Create Slot
        return new Slot(domainId, slotNumber);
    }
}
