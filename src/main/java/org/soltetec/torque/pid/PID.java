package org.soltetec.torque.pid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.soltetec.torque.comms.utils.accessorypid.AccessoryPID;
import org.soltetec.torque.comms.utils.arduino.ArduinoPID;
import org.soltetec.torque.comms.utils.j1939.SPN;
import org.soltetec.torque.comms.utils.plx.PLXPID;
import org.soltetec.torque.comms.utils.vw.VWPID;
import org.soltetec.torque.scripting.engine.ScriptPID;

import unnamed.BackgroundTask2;
import unnamed.TaskManager;
import unnamed.AppState;
import unnamed.ByteEncoder;
import unnamed.ErrorReporter;
import unnamed.SerializableBase;
import unnamed.Md5Digest;
import unnamed.Translator;

/**
 * Everything known about a PID, plus extra state objects that can be
 * attached to it under a key.
 *
 */
@SuppressWarnings("javadoc")
public class PID implements Serializable {

	public int					pid;
	public boolean				enabled					= true;
	public String				units;
	public Class				pidClass;
	public String				name;
	public double				minValue;
	public double				maxValue;
	public transient boolean	deferred				= false;
	public int					mode;
	public long					lastUpdate;
	public int					retryCount				= 0;
	public long					timestamp				= 0L;
	public int					group					= 0;
	public float				scale					= 1;
	public String				category;

	public String				formula					= "";

	public Double				value;
	public long					valueTime;

	public long					lastResponse			= 0;
	public long					lastRequest				= 0;

	public int					index					= -1;

	public String				shortName;
	public int					sampleCount				= 0;
	public float				lowestSeen				= Float.MAX_VALUE;
	public float				highestSeen				= Float.MIN_VALUE;
	public String				description				= null;
	public boolean				hashDirty				= true;
	public int					cachedHash				= 0;
	public boolean				tracked					= true;

	// formula hash caching
	public boolean				hashStale				= true;
	public long					cachedFormulaHash		= Integer.MAX_VALUE;

	public String				mnemonic				= null;
	public String				fullName				= null;

	public String key = "";
	
	public  String modifier = "";

	/**
	 * Transient fields are not kept by Java serialization; extras travel through
	 * getSerializedState instead.
	 */
	public transient ArrayList	attachedItems;
	public transient ArrayList	pendingItems;
	
	public PID(int pid2) {
		pid = pid2;
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof PID)) return false;
		// Only names are compared; two PIDs that both have a null name count as equal.
		if (name == null && ((PID) o).name == null) {
			return true;
		}
		if (name == null) return false;
		return name.equals(((PID) o).name);
	}

	/**
	 * Hash code is cached until one of the fields it depends on changes
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {

		// Fields are public, so assigning them directly skips hashDirty and leaves this cache
		// stale; use the setters.
		if (!hashDirty)
			return cachedHash;

		cachedHash = name == null ? 0 : name.hashCode();
		hashDirty = false;
		return cachedHash;
	}

	@Override
	public final String toString() {
		return name;
	}

	public String	cachedSanitizedName	= null;

	/**
	 * @return a cached, converted version of the PID name
	 */
	public final synchronized String getSanitizedName() {

		if (cachedSanitizedName != null)
			return cachedSanitizedName;

		// setName clears this cache so the next call translates the new name.
		cachedSanitizedName = Translator.translate(name);
		return cachedSanitizedName;
	}

	/**
	 * @return normalized id for storing PIDS. Positive PIDs are returned as is, others
	 *         are mapped to -pid + 87.
	 */
	public final int getNormalizedId() {
		int temppid = pid;
		// Zero and negative ids are shifted past the positive ones, e.g. -5 becomes 92 and 0
		// becomes 87.
		if (pid <= 0) {
			temppid = pid * -1;
			temppid += 87;
		}
		return temppid;
	}

	/**
	 * @return the shortname for this PID
	 */
	public final String getShortName() {
		return shortName;
	}

	/**
	 * @return the extra object stored with this PID under the given key or null if nothing
	 */
	public final Object getExtra(String name) {
		if (sanitizedName == null) return null;
		return sanitizedName.get(name);
	}

	/**
	 * @return the formula
	 */
	public final String getFormula() {
		return formula;
	}

	/**
	 * @return a numeric hash of the formula for fast comparison (0 if no formula)
	 */
	public final long getFormulaHash() {
		// setFormula sets hashStale, so the cached value is recomputed after each formula change.
		if (formula == null || formula.length() == 0) return 0;
		if (hashStale) {
			cachedFormulaHash = formula.hashCode() + Integer.MAX_VALUE;
			hashStale = false;
		}
		return cachedFormulaHash;
	}

	/**
	 * @return the modifier
	 */
	public final String getModifier() {
		return modifier;
	}

	/**
	 * @return the module index
	 */
	public final int getIndex() {
		return index;
	}

	/**
	 * @return the timestamp
	 */
	public final long getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the timestamp plus a delay that grows with the retry count
	 */
	public final long getNextDeadline() {
		// Retry 1 waits 2 s, retries 2 and 3 wait 5 s, and 4 or more wait 8 s; zero or negative
		// counts, such as the -5 set by setValue, add no delay.
		if (retryCount > 3) return timestamp + 8000;
		if (retryCount > 1) return timestamp + 5000;
		if (retryCount > 0) return timestamp + 2000;
		return timestamp;
	}

	/**
	 * @return the retry count
	 */
	public final int getRetryCount() {
		return retryCount;
	}

	/**
	 * @return the group
	 */
	public final int getGroup() {
		return group;
	}

	/**
	 * @return the pid
	 */
	public final int getPid() {
		return pid;
	}

	/**
	 * @return a unique identifier for this PID
	 */
	public final String getKey() {

		// Already calculated
		if (key != null && key.length() != 0) return key;

		String pr = "";
		// A disabled PID always gets a hash of pid, mode and name, whatever its class.
		if (!this.enabled) {
			Md5Digest digest = new Md5Digest();
			pr = digest.hash(pid + "/" + mode + "/" + name);
		} else if (this.getClass().equals(ArduinoPID.class)) {
			Md5Digest digest = new Md5Digest();
			pr = "ard" + digest.hash(pid + name);
		} else if (this.getClass().equals(VWPID.class)) {
			Md5Digest digest = new Md5Digest();
			pr = "vw" + digest.hash(pid + "");

		} else if (this.getClass().equals(AccessoryPID.class)) {
			Md5Digest digest = new Md5Digest();
			pr = "acc" + digest.hash(pid + name);
		} else if (this.getClass().equals(PLXPID.class)) {
			Md5Digest digest = new Md5Digest();
			pr = "plx" + digest.hash(pid + "");
		} else if (this.getClass().equals(SPN.class)) {
			Md5Digest digest = new Md5Digest();
			pr = "spn" + digest.hash(pid + "");
		} else if (this.getClass().equals(ScriptPID.class)) {
			Md5Digest digest = new Md5Digest();
			pr = "scr" + digest.hash(pid + "");
		} else {
			// A random UUID differs for every new instance, so the key only stays stable if it is
			// stored.
			UUID uuid = UUID.randomUUID();
			pr = uuid.toString();

		}

		getClass().toString();
		getClass().equals(AccessoryPID.class);
		boolean isAccessory = this instanceof AccessoryPID;
		getClass().equals(AccessoryPID.class);

		key = pr;

		return pr;
	}

	/**
	 * @return a serialized string
	 */
	public final String getSerializedState() {

		// No state is written until a value exists; an empty string also means the write failed.
		if (value == null)
			return "";

		try {
			// Shouldn't take too much.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
			ObjectOutputStream oos = new ObjectOutputStream(baos);

			boolean hasExtra = sanitizedName != null && sanitizedName.size() > 0;
			// Layout is boolean hasExtra, float value, long valueTime, then the extras map when
			// present; restoreState reads in this exact order.
			oos.writeBoolean(hasExtra);
			if (value != null)
				oos.writeFloat(value.floatValue());
			else
				oos.writeFloat(0);

			oos.writeLong(valueTime);
			if (sanitizedName != null && sanitizedName.size() > 0) {
				// The map is locked while written so no putExtra lands mid-write.
				synchronized (sanitizedName) {
					oos.writeObject(sanitizedName);
				}
			}

			oos.flush();
			oos.close();
			byte[] encode = baos.toByteArray();
			return ByteEncoder.encode(encode, encode.length, ByteEncoder.DEFAULT_MODE, false);
		} catch (Throwable th) {
			ErrorReporter.logThrowable(th);
			return "";
		}
	}

	/**
	 * @return the scale
	 */
	public final float getScale() {
		// A scale of 0 is replaced by 1 and stored back.
		if (scale == 0)
			scale = 1;
		return scale;
	}

	/**
	 * @return the value
	 */
	public Double getValue(boolean poll) {
		// Polling stamps lastResponse, which isRecentlyResponded treats as fresh for 3000 ms.
		if (poll) {
			lastResponse = System.currentTimeMillis();
		}
		return value;
	}

	/**
	 * Marks the time as requested.
	 */
	public final void markRequested() {
		// Retries are only counted while no value has arrived.
		if (value == null) {
			lastUpdate = System.currentTimeMillis();
			retryCount++;
		}

	}

	/**
	 * @return if the PID has been inverted
	 */
	public final boolean isInverted() {
		// Inverted when the id is negative or the modifier starts with "-", e.g. "-1".
		return pid < 0 || (modifier != null && modifier.startsWith("-"));
	}

	/**
	 * @return if this is a dynamic PID (id below -10), one that stays only while buffered data
	 *         carries its id
	 */
	public final boolean isDynamic() {
		return pid < -10;
	}

	/**
	 * @return if the PID has responded in the last 3000ms
	 */
	public final boolean isRecentlyResponded() {
		return (lastResponse + 3000) > System.currentTimeMillis();
	}

	/**
	 * @return if the value is fresh
	 */
	public final boolean isValueFresh() {
		return (valueTime + 5000) > System.currentTimeMillis();
	}

	public transient ConcurrentHashMap	sanitizedName;

	/**
	 * Stores an extra state object for this PID.
	 *
	 * @param key
	 *            the key to use
	 * @param obj
	 *            the obj to store
	 */
	public final synchronized void putExtra(String key, SerializableBase obj) {
		try {
			// The map is created lazily; a null key or object makes ConcurrentHashMap throw, which
			// is logged rather than passed on.
			if (sanitizedName == null) {
				sanitizedName = new ConcurrentHashMap();
			}
			sanitizedName.put(key, obj);
		} catch (Throwable th) {
			ErrorReporter.logThrowable(th);
		}
	}

	/**
	 * @param shortName
	 *            the shortName to set
	 */
	public final void setShortName(String shortName) {
		this.shortName = shortName;
		hashDirty = true;
	}

	/**
	 * @param n
	 *            the name to set
	 */
	public final void setName(String n) {
		name = n;
		cachedSanitizedName = null;
		hashDirty = true;
	}

	/**
	 * @param formula
	 *            the formula, if any, to use
	 */
	public final void setFormula(String formula) {
		this.formula = formula;
		hashDirty = true;
		hashStale = true;
	}

	/**
	 * @param index
	 *            the index to set
	 */
	public final void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @param timestamp
	 *            the timestamp
	 */
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @param mode
	 *            the mode to set
	 */
	public final void setMode(int mode) {
		this.mode = mode;
		hashDirty = true;
	}

	/**
	 * @param group
	 *            the group to set
	 */
	public final void setGroup(int group) {
		this.group = group;
	}

	/**
	 * Sets the state from a previously saved point
	 */
	public final void restoreState(String state) {
		if (state == null || state.length() <= 0)
			return;
		try {
			byte[] decoded = ByteEncoder.decode(state.getBytes(), state.getBytes().length, ByteEncoder.DECODE_MODE);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(decoded));
			boolean hasExtra = ois.readBoolean();
			// The value was saved as a float, so precision beyond float is lost on restore.
			value = (double) ois.readFloat();
			valueTime = ois.readLong();

			if (hasExtra) {
				sanitizedName = (ConcurrentHashMap) ois.readObject();
			} else {
				// Saved state with no extras also empties any extras already held.
				if (sanitizedName != null) {
					sanitizedName.clear();
				}
			}
			ois.close();
		} catch (Throwable th) {
			ErrorReporter.logThrowable(th);
		}
	}

	/**
	 * @param scale
	 *            the scale to set
	 */
	public final void setScale(float scale) {
		this.scale = scale;
		hashDirty = true;
	}

	/**
	 * @param units
	 *            the units to set
	 */
	public final void setUnits(String units) {
		this.units = units;
		hashDirty = true;
	}

	/**
	 * @param mnemonic
	 *            the mnemonic to set
	 */
	public final void setMnemonic(String mnemonic) {
		this.mnemonic = mnemonic;
	}

	/**
	 * @param fullName
	 *            the full name to set
	 */
	public final void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param category
	 *            the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		hashDirty = true;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public final void setValue(Double value) {
		this.value = value;
		lastUpdate = valueTime = System.currentTimeMillis();
		// Setting -5 means markRequested must fail five times before a retry delay applies, once
		// value is null again.
		retryCount = -5;

		// If this PID is added to a group, the new value should
		// be added
		if (group != 0) {
			// Only PIDs in a non-zero group feed AppState.
			AppState.record(getValue(false), group);
		}

		final TaskManager taskManager = TaskManager.getInstance();
		final String updatedPidName   = this.name;

		if (taskManager.hasSensors) {
		    final ThreadPoolExecutor executor = 
		            (ThreadPoolExecutor) taskManager.sensorExecutor;

		    // キューが混雑していない & 未処理が少ない時だけ追加
		    if (executor.getQueue().size() <= 50) {
		        final AtomicInteger pendingReads = (AtomicInteger) taskManager.pendingReads;
		        if (pendingReads.get() <= 3) {
		            try {
		                pendingReads.incrementAndGet();
		                executor.execute(new BackgroundTask2(taskManager, updatedPidName, 0));
		            } catch (final Throwable exception) {
		                pendingReads.decrementAndGet();
		                ErrorReporter.logThrowable(exception);
		            }
		        }
		    }
		}

	}

	/**
	 * @param pidClass
	 *            the pidClass to set
	 */
	public final void setPidClass(Class pidClass) {
		this.pidClass = pidClass;
		hashDirty = true;
	}
}
