/*
 * Holds the configured PIDs in synchronized vectors and serves them as cached arrays, which each
 * mutator nulls so the matching getter rebuilds them on its next call. The main list, custom PIDs
 * and accessory PIDs from AccessoryPidRegistry are combined into full and merged views, and a
 * code-to-PID map gives fast lookup. Every method that holds two locks takes pids first, then
 * customPids or pidByCode.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.soltetec.torque.comms.utils.accessorypid.AccessoryPID;
import org.soltetec.torque.comms.utils.arduino.ArduinoPID;
import org.soltetec.torque.comms.utils.j1939.SPN;
import org.soltetec.torque.comms.utils.plx.PLXPID;
import org.soltetec.torque.comms.utils.vw.VWPID;
import org.soltetec.torque.pid.PID;

/** All the pids the user has configured **/
public abstract class PidRegistry{

	public static final Vector<PidEntry> listeners = new Vector<PidEntry>();
	/**
	 * Cached snapshot of listeners; null means stale, and getListeners rebuilds it.
	 */
	public static PidEntry[] listenerArray = new PidEntry[0]; 
	public static final Vector<PID> pids = new Vector<PID>();
	public static PID[] pidArray = new PID[0];

	public static final Vector<PID> customPids = new Vector<PID>();

	
	public static final Vector<PID> secondaryPids = new Vector<PID>();
	public static PID[] secondaryArray = new PID[0];
	/**
	 * Snapshot of pids, customPids and accessory PIDs, rebuilt by getFullPids when null.
	 */
	public static PID[] fullPidArray = new PID[0];
	/**
	 * Snapshot of pids plus accessory PIDs only; custom PIDs are left out.
	 */
	public static PID[] mergedPidArray = new PID[0];
	
	// Fast mapping of PID ID to PID
	public static final HashMap<Integer, PID> pidByCode = new HashMap<Integer, PID>();
	/** True when the code map has any entries **/
	public static boolean hasPidCodes = false;
	

	
	/**
	 * Only positive codes are mapped, so a PID with code 0 or below stays out of pidByCode.
	 */
	public static final void indexPid(final PID newPid){
		if(newPid.pid > 0){
			hasPidCodes = true;
			pidByCode.put(AndroidUtils.cacheInteger(newPid.pid),newPid);
		}
	}
	
	/** Rebuilds the PID by PID code array **/
	public static final void rebuildPidMap(){
		synchronized(pids){
		synchronized(pidByCode){
			pidByCode.clear();
			final PID[] pidsTest = getFullPids();
			for(final PID newPid:pidsTest){
				// Every non-zero code is mapped here, including custom and accessory PIDs, because
				// the source is getFullPids.
				if(newPid.pid != 0){
					pidByCode.put(AndroidUtils.cacheInteger(newPid.pid),newPid);
				}
			}
			hasPidCodes = pidByCode.size() > 0;
		}
		}
	}



	
	public static void addPid(final PID pid) {
		synchronized (pids) {
			pids.add(pid);
			indexPid(pid);
			// Null caches are rebuilt lazily by the getters on their next call.
			pidArray = null;
			mergedPidArray = null;
			fullPidArray = null;
			AppState.pidUpdateTime = 0;
		}
	}

	public static void removePid(final PID pid) {
		synchronized (pids) {
			pids.remove(pid);
			if(pid.pid > 0){
				pidByCode.remove(AndroidUtils.cacheInteger(pid.pid));	
			}
			hasPidCodes = pidByCode.size() > 0;
			pidArray = null;
			mergedPidArray = null;
			fullPidArray = null;
		}
	}

	public static void clearPids() {
		synchronized (pids) {
			pids.clear();
			pidArray = null;
			mergedPidArray = null;
			fullPidArray = null;
			hasPidCodes = false;
			pidByCode.clear();
			// Rebuilding right after clearing puts back the codes of custom and accessory PIDs,
			// because getFullPids still includes them.
			rebuildPidMap();
		}
	}

	public static final void addSecondaryPid(final PID pid) {
		synchronized (secondaryPids) {
			secondaryPids.add(pid);
			secondaryArray = null;
		}
	}

	public static final void addListener(final PidEntry listener) {
		synchronized (listeners) {
			listeners.add(listener);
			listenerArray = null;
		}
	}

	public static final void clearListeners() {
		synchronized (listeners) {
			listeners.clear();
			listenerArray = null;
		}
	}

	public static final void clearSecondaryPids() {
		synchronized (secondaryPids) {
			secondaryPids.clear();
			secondaryArray = null;
		}
	}

	public static final PidEntry[] getListeners() {
		synchronized (listeners) {
			if (listenerArray == null) {
				listenerArray = listeners.toArray(new PidEntry[0]);
			}
			return listenerArray;
		}
	}

	public static final PID[] getMergedPids() {
		synchronized (pids) {
			// Accessory values are copied while holding that collection's lock.
			if(mergedPidArray == null){
				final Vector<PID> mergedPids = new Vector<PID>();
				mergedPids.addAll(pids);
				final Collection<AccessoryPID> extPids = AccessoryPidRegistry.pidMap.values();
				synchronized (extPids){				
					mergedPids.addAll(extPids);
				}
				mergedPidArray = mergedPids.toArray(new PID[0]);
			}
			return mergedPidArray;
		}
	}
	
	/** Returns ALL pids, including accessory pids and custom pids **/
	public static final PID[] getFullPids() {
		synchronized (pids) {
			if(fullPidArray == null){
				final Vector<PID> mergedPids = new Vector<PID>();
				mergedPids.addAll(pids);
				synchronized (customPids){
					mergedPids.addAll(customPids);
				}
				final Collection<AccessoryPID> extPids = AccessoryPidRegistry.pidMap.values();
				synchronized (extPids){				
					mergedPids.addAll(extPids);
				}
				fullPidArray = mergedPids.toArray(new PID[0]);
			}
			return fullPidArray;
		}
	}

	
	public static final PID[] getPids() {
		synchronized (pids) {
			if (pidArray == null) {
				pidArray = pids.toArray(new PID[0]);
			}
			return pidArray;
		}
	}

	public static final PID[] getSecondaryPids() {
		synchronized (secondaryPids) {
			if (secondaryArray == null) {
				secondaryArray = secondaryPids.toArray(new PID[0]);
			}
			return secondaryArray;
		}
	}

	public static void replaceSecondaryPid(final PID old, final PID newPid) {
		synchronized (secondaryPids) {
			// The old PID must be present: indexOf gives -1 otherwise, and set(-1) throws
			// ArrayIndexOutOfBoundsException.
			final int index = secondaryPids.indexOf(old);
			secondaryPids.set(index, newPid);
			secondaryArray = null;
		}
	}

	public static void replacePids(final Vector<PID> newPids) {
		synchronized (pids) {

			// PIDs of the Arduino, VW, PLX, accessory and SPN types survive the replacement and
			// are appended after newPids, so a list [A, vw1] replaced by [B, C] becomes [B, C,
			// vw1].
			final Vector<PID> saveStandardPids = new Vector<PID>();
			for (final PID p : pids){
				if (p instanceof ArduinoPID || p instanceof VWPID || p instanceof PLXPID || p instanceof AccessoryPID || p instanceof SPN){
					saveStandardPids.add(p);
				}
			}

			pids.clear();
			pids.addAll(newPids);
			for (final PID p : saveStandardPids){
				pids.add(p);
			}
			
			pidArray = null;
			mergedPidArray = null;
			fullPidArray = null;
			// The map is rebuilt from scratch, so the codes of dropped PIDs go away.
			rebuildPidMap();
		}

	}
	

	/** Add a new custom pid, or modify an existing one **/ 
	public static void addOrUpdateCustomPid(final PID newPid){
		synchronized (pids){
		synchronized (customPids){
			boolean found = false;
			// Check if it exists. If it does, update it
			for(final PID p:customPids){
				// A match needs the same mode and name; every match gets the new value and
				// category, and newPid itself is not stored.
				if(p.mode == newPid.mode && p.name.equals(newPid.name)){
					found = true;
					p.setValue(newPid.value);
					p.category = newPid.category;
				}
			}
			if(found == false){
				indexPid(newPid);
				customPids.add(newPid);
				// Only fullPidArray holds custom PIDs, so the other caches stay valid.
				fullPidArray = null;
			}
		}
		}
	}
}
