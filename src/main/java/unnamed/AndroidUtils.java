/*
 * Gathers static Android helpers: version-gated drawable and view shims that fall back to
 * reflection or wrapper drawables on older API levels, a themed ColorStateList lookup backed by a
 * configuration-checked cache, storage discovery that merges context directories, the primary
 * external volume, /proc/mounts, environment paths and vold.fstab into StorageVolume lists, and
 * lazily created app directories under getBaseDir. Shared state lives in public static fields.
 * appContext must be set before any directory getter runs. Each reflective member lookup is
 * guarded by a checked flag, so it is attempted only once. Two slot tables recycle boxed Integer
 * and Double objects.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.UUID;
import android.app.PendingIntent;

public abstract class AndroidUtils implements ViewLifecycleCallbacks {
    /**
     * Read by getBaseDir on its first call; it has to be assigned before any directory getter,
     * which dereferences it.
     */
    public static Context appContext;
    public static MapCacheConfig sharedState;
    /**
     * Slot table for cacheInteger, indexed by abs(value) % 1000; each slot keeps only the last
     * boxed value stored there, so a colliding value replaces the older one.
     */
    public static final Integer[] integerCache = new Integer[1001];
    /**
     * Slot table for cacheDouble; only slots 0 to 7999 are ever computed.
     */
    public static final Double[] doubleCache = new Double[8001];
    public static final int[] clipPathAttrs = {android.R.attr.name, android.R.attr.pathData, android.R.attr.fillType};
    public static final int[] cubicAttrs = {android.R.attr.controlX1, android.R.attr.controlY1, android.R.attr.controlX2, android.R.attr.controlY2, android.R.attr.pathData};
    public static final int[] drawableAttrs = {android.R.attr.drawable};
    public static final int[] animatedVectorAttrs = {android.R.attr.name, android.R.attr.animation};
    public static final int[] groupAttrs = {android.R.attr.name, android.R.attr.pivotX, android.R.attr.pivotY, android.R.attr.scaleX, android.R.attr.scaleY, android.R.attr.rotation, android.R.attr.translateX, android.R.attr.translateY};
    public static final int[] pathAttrs = {android.R.attr.name, android.R.attr.fillColor, android.R.attr.pathData, android.R.attr.strokeColor, android.R.attr.strokeWidth, android.R.attr.trimPathStart, android.R.attr.trimPathEnd, android.R.attr.trimPathOffset, android.R.attr.strokeLineCap, android.R.attr.strokeLineJoin, android.R.attr.strokeMiterLimit, android.R.attr.strokeAlpha, android.R.attr.fillAlpha, android.R.attr.fillType};
    public static final int[] vectorDrawableAttrs = {android.R.attr.name, android.R.attr.tint, android.R.attr.height, android.R.attr.width, android.R.attr.alpha, android.R.attr.autoMirrored, android.R.attr.tintMode, android.R.attr.viewportWidth, android.R.attr.viewportHeight};
    public static final int[] keyframeAttrs = {android.R.attr.value, android.R.attr.interpolator, android.R.attr.valueType, android.R.attr.fraction};
    public static final int[] propertyValuesHolderAttrs = {android.R.attr.valueFrom, android.R.attr.valueTo, android.R.attr.valueType, android.R.attr.propertyName};
    public static final int[] objectAnimatorAttrs = {android.R.attr.interpolator, android.R.attr.duration, android.R.attr.startOffset, android.R.attr.repeatCount, android.R.attr.repeatMode, android.R.attr.valueFrom, android.R.attr.valueTo, android.R.attr.valueType};
    public static final int[] pathMotionAttrs = {android.R.attr.propertyName, android.R.attr.pathData, android.R.attr.propertyXName, android.R.attr.propertyYName};
    public static final int[] sequentialAttrs = {android.R.attr.ordering};
    /**
     * Memoized result of getBaseDir; it stays null until a call gets a non-null directory, and
     * each call retries while getExternalFilesDir keeps returning null.
     */
    public static File externalFilesDir = null;
    /**
     * Each reflective member below is paired with a checked flag that records the lookup was
     * attempted, so a missing member is searched for once and its field then stays null.
     */
    public static boolean getLayoutDirectionChecked = false;
    public static Method getLayoutDirectionMethod = null;
    public static boolean setLayoutDirectionChecked = false;
    public static Method setLayoutDirectionMethod = null;
    public static boolean factory2Checked = false;
    public static Field factory2Field = null;
    /**
     * Read by isActivityReady to ask the foreground activity whether it is ready.
     */
    public static Activity currentActivity = null;

    /**
     * Returns normally for any non-null object; a null one throws NullPointerException carrying
     * the given message.
     */
    public static void checkNotNull(Object object, String string) {
        if (object == null)
            throw new NullPointerException(string);
    }

    /**
     * Returns null for null input and a new empty ArrayList, presized to the input, for an empty
     * one; a non-empty input ends in the exception below.
     */
    public static ArrayList emptyCopy(ArrayList arrayList) {
        if (arrayList == null)
            return null;

        ArrayList arrayList2 = new ArrayList<>(arrayList.size());
        Iterator iterator = arrayList.iterator();
        // Any element fails the cast to the copied element type
        if (iterator.hasNext()) {
            // getClass() runs on the first element, so a null first element raises
            // NullPointerException before the ClassCastException is reached.
            iterator.next().getClass();
            throw new ClassCastException();
        }

        return arrayList2;
    }

    /**
     * When one argument is null the other is returned unchanged, and two nulls give null.
     * Otherwise both are copied into an ArraySet sized to the sum of their lengths, and a new
     * ArrayList of its contents is returned, never either input instance.
     */
    public static List mergeLists(ArrayList arrayList, ArrayList arrayList2) {
        if (arrayList == null)
            return arrayList2;

        if (arrayList2 == null)
            return arrayList;

        ArraySet arraySet = new ArraySet(arrayList.size() + arrayList2.size());
        arraySet.addAll(arrayList);
        arraySet.addAll(arrayList2);
        return new ArrayList(arraySet);
    }

    /**
     * Writes factory2 directly into LayoutInflater's private mFactory2 field through reflection
     * instead of the public setter. The field lookup happens once; if the field is absent, this
     * and every later call do nothing.
     */
    public static void forceFactory2(LayoutInflater inflating, LayoutInflater.Factory2 factory2) {
        if (!factory2Checked) {
            try {
                factory2Field = LayoutInflater.class.getDeclaredField("mFactory2");
                factory2Field.setAccessible(true);
            } catch (NoSuchFieldException ignored) { }

            factory2Checked = true;
        }

        if (factory2Field != null) {
            try {
                // An IllegalAccessException is swallowed, leaving the inflater's factory as it
                // was.
                factory2Field.set(inflating, factory2);
            } catch (IllegalAccessException iae) {
                if (inflating != null)
                    inflating.toString();
            }
        }
    }

    /**
     * Returns a boxed Double, reusing the slot's object when it holds the same value. The slot is
     * (int)(abs(d) * 15485863) % 8000: d = 0.5 gives 7742931, and 7742931 % 8000 = 6931. prevValue
     * != d unboxes, so the test is by value, and NaN never matches itself, so it is always
     * re-stored.
     */
    public static Double cacheDouble(double d) {
        final int index = (int) (Math.abs(d) * 15485863.0D) % 8000;
        Double prevValue = doubleCache[index];
        return (prevValue == null || prevValue != d) ? (doubleCache[index] = d) : prevValue;
    }

    /**
     * Values strictly between -127 and 127 are autoboxed through Integer.valueOf, whose cache
     * covers them. Others go to slot abs(i) % 1000: 1234 and -1234 both land in slot 234, so
     * alternating them keeps replacing the slot. current != i compares by value after unboxing.
     */
    public static final Integer cacheInteger(int i) {
        if (i < 127 && i > -127)
            return i;

        final int index = Math.abs(i) % 1000;
        Integer current = integerCache[index];
        return (current == null || current != i) ? (integerCache[index] = i) : current;
    }

    /**
     * Builds a candidate list by API level, then returns the writable volume with the largest
     * freeBytes, or null if none qualifies. From Q on, the context's directories are used when a
     * context is given. From KitKat to P, the external scan is extended with context volumes that
     * removeAll did not find equal to an existing entry. Below KitKat, the database directory is
     * used only when the scan finds nothing.
     */
    public static StorageVolume findBestStorage(Context context) {
        ArrayList<StorageVolume> storageVolumes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            storageVolumes = context != null ? AndroidUtils.getStorageVolumes(context) : AndroidUtils.getExternalStorageVolumes();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            storageVolumes = AndroidUtils.getExternalStorageVolumes();
            if (context != null) {
                ArrayList storageVolumes2 = AndroidUtils.getStorageVolumes(context);
                storageVolumes2.removeAll(storageVolumes);
                storageVolumes.addAll(storageVolumes2);
            }
        } else {
            storageVolumes = AndroidUtils.getExternalStorageVolumes();
            if (storageVolumes.size() == 0 && context != null) {
                // Resolving a placeholder database name and then stripping that name leaves the
                // database directory path with its trailing separator.
                String path = context.getDatabasePath("temp.sqlite").getAbsolutePath().replace("temp.sqlite", "");
                if (AndroidUtils.isWritable(new File(path)))
                    storageVolumes.add(new StorageVolume(path, true, false, -1));
            }
        }

        StorageVolume bestStorageVolume = null;

        for (int index = 0; index < storageVolumes.size(); ++index) {
            StorageVolume storageVolume = storageVolumes.get(index);
            // Each candidate is probed by writing a real file, so this loop does disk I/O per
            // volume. The strict less-than keeps the earlier volume when freeBytes ties.
            if (!storageVolume.notWritable && AndroidUtils.isWritable(new File(storageVolume.path)) &&
                    (bestStorageVolume == null || bestStorageVolume.freeBytes < storageVolume.freeBytes)) {
                bestStorageVolume = storageVolume;
            }
        }

        return bestStorageVolume;
    }

    /**
     * mkdirs runs on every call and its result is ignored; it returns false without error when the
     * directory already exists.
     */
    public static final File getButtonScriptsDir() {
        File file = new File(AndroidUtils.getBaseDir(), "buttonScripts");
        file.mkdirs();
        return file;
    }

    /**
     * Resolves a color resource for the context's Resources and Theme in three steps: the cache
     * keyed by that pair and id, then inflating the XML here, then the framework getter when
     * inflation is skipped or fails. Only lists inflated here are cached; framework results are
     * fetched again on every call.
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        final Resources resources = context.getResources();
        final Resources.Theme theme = context.getTheme();
        ResourceKey resourceKey = new ResourceKey(resources, theme);
        ColorStateList colorStateList = null;

        // The lookup holds the cache lock; a stale entry is removed here, so the next call for
        // that id inflates it again.
        synchronized (ColorStateListCache.lock) {
            SparseArray entries = (SparseArray) ColorStateListCache.entries.get(resourceKey);
            if (entries != null && entries.size() > 0) {
                ColorStateListEntry entry = (ColorStateListEntry) entries.get(id);
                if (entry != null) {
                    // Cached entries are only valid for the configuration they were created with
                    if (entry.configuration.equals(resources.getConfiguration()))
                        colorStateList = entry.colorStateList;
                    else
                        entries.remove(id);
                }
            }
        }

        if (colorStateList == null) {
            // A scratch TypedValue is taken from typedValues and created and stored there on first
            // use, so calls reuse it instead of allocating one each time.
            TypedValue typedValue = (TypedValue)ColorStateListCache.typedValues.get();
            TypedValue typedValueWrapper = typedValue;
            if (typedValue == null) {
                typedValueWrapper = new TypedValue();
                ColorStateListCache.typedValues.set(typedValueWrapper);
            }

            // resolveRefs is true, so a resource that refers to another color resolves to the
            // final value before the type check.
            resources.getValue(id, typedValueWrapper, true);

            // Types 28..31 are plain color values
            boolean isColor = typedValueWrapper.type >= 28 && typedValueWrapper.type <= 31;

            if (!isColor) {
                // If the resource is *not* just a color, load the ColorStateList from XML
                XmlResourceParser configXml = resources.getXml(id);
                try {
                    colorStateList = ColorStateListInflater.createFromXml(resources, configXml, theme);
                } catch (Exception e) {
                    Log.w("ResourcesCompat",
                            "Failed to inflate ColorStateList, leaving it to the framework", e);
                }
            }

            // A null here means either a plain color or a failed inflation; both are handed to the
            // framework, using the themed overload from M on.
            if (colorStateList != null)
                ColorStateListCache.put(resourceKey, id, colorStateList);
            else
                colorStateList = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        resources.getColorStateList(id, theme) :
                        resources.getColorStateList(id);
        }

        return colorStateList;
    }

    /**
     * Creates the directory only when it is missing; otherwise returns the existing path.
     */
    public static final File getDbcDir() {
        File file = new File(AndroidUtils.getBaseDir(), "dbc");
        if (!file.exists())
            file.mkdirs();

        return file;
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    /**
     * Same pattern as getDbcDir, for fault logs under the base directory.
     */
    public static final File getFaultLogsDir() {
        File file = new File(AndroidUtils.getBaseDir(), "faultlogs");
        if (!file.exists())
            file.mkdirs();

        return file;
    }

    /**
     * Creates the shared MapCacheConfig on first call; the method is synchronized on the class, so
     * concurrent first callers see one instance.
     */
    public static synchronized MapCacheConfig getSharedState() {
        if (sharedState == null)
            sharedState = new MapCacheConfig();

        return sharedState;
    }

    /**
     * From M on, calls the public method. On JELLY_BEAN_MR1 up to L_MR1, the hidden Drawable
     * method is looked up once and invoked through reflection. A failed invoke clears the method,
     * so later calls return 0 without retrying. Below JELLY_BEAN_MR1 the result is 0, the LTR
     * direction.
     */
    public static int getLayoutDirection(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return drawable.getLayoutDirection();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!getLayoutDirectionChecked) {
                try {
                    getLayoutDirectionMethod = Drawable.class.getDeclaredMethod("getLayoutDirection");
                    getLayoutDirectionMethod.setAccessible(true);
                } catch (NoSuchMethodException ignored) { }

                getLayoutDirectionChecked = true;
            }

            if (getLayoutDirectionMethod != null) {
                try {
                    // invoke returns a boxed Integer, which the cast unboxes.
                    return (int) getLayoutDirectionMethod.invoke(drawable);
                } catch (Exception e) {
                    getLayoutDirectionMethod = null;
                }
            }
        }

        return 0;
    }

    /**
     * FLAG_IMMUTABLE is added only from API R on; earlier levels get FLAG_UPDATE_CURRENT alone.
     */
    public static final int getPendingIntentFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    public static final File getScriptDir() {
        File file = new File(AndroidUtils.getBaseDir(), "scriptDir");
        file.mkdirs();
        return file;
    }

    /**
     * getExternalFilesDir(null) asks for the app's root external files directory rather than a
     * typed subdirectory. If it yields null, the File(parent, child) calls in the directory
     * getters build paths relative to the working directory.
     */
    public static final File getBaseDir() {
        Context context = AndroidUtils.appContext;

        if (externalFilesDir == null)
            externalFilesDir = context.getExternalFilesDir((String) null);

        return externalFilesDir;
    }

    /**
     * Lists the app's internal files directory first, then each external files directory whose
     * storage state is exactly "mounted". Null entries and read-only or unmounted volumes are left
     * out.
     */
    public static ArrayList getStorageVolumes(Context context) {
        ArrayList<StorageVolume> storageVolumes = new ArrayList<>();
        storageVolumes.add(new StorageVolume(context.getFilesDir().getAbsolutePath(), true, false, -1));

        ArrayList<File> externalCardFolders = new ArrayList<>();
        // Directories are filtered into a separate list before volumes are built, so every
        // external entry returned has passed the mount check.
        for (File externalCardFolder : ContentResolverCompat.getExternalFilesDirs(context)) {
            if (externalCardFolder != null && "mounted".equals(Environment.getStorageState(externalCardFolder)))
                externalCardFolders.add(externalCardFolder);
        }

        for (File externalCardFolder : externalCardFolders)
            storageVolumes.add(new StorageVolume(externalCardFolder.getAbsolutePath(), false, false, -1));

        return storageVolumes;
    }

    /**
     * Collects external storage candidates from several sources in this order: the primary
     * external directory, vold-backed /proc/mounts entries, the EXTERNAL_STORAGE and
     * SECONDARY_STORAGE paths, the primary directory again, and /proc/mounts mount points also
     * named in /system/etc/vold.fstab. Each Environment query sits in its own try block, so a
     * failure keeps that value's default while the rest still run.
     */
    public static ArrayList getExternalStorageVolumes() {
        String primaryVolumeTitle = "";
        String defaultPath = "";

        ArrayList<StorageVolume> storageVolumes = new ArrayList<>();

        try {
            defaultPath = Environment.getExternalStorageDirectory() != null ? Environment.getExternalStorageDirectory().getPath() : "";
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        boolean removable = false;
        try {
            // The second StorageVolume argument receives the negation of
            // isExternalStorageRemovable, so it is true for non-removable primary storage. It
            // stays false if the call throws.
            removable = !Environment.isExternalStorageRemovable();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        boolean primaryMounted = false;
        try {
            String primaryState = Environment.getExternalStorageState();
            // The primary volume is listed for both read-write and read-only mounts;
            // primaryReadOnly records which one it is.
            primaryMounted = Environment.MEDIA_MOUNTED.equals(primaryState) ||
                    "mounted_ro".equals(primaryState);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Stays true only if this state query throws.
        boolean primaryReadOnly = true;
        try {
            primaryReadOnly = Environment.getExternalStorageState().equals("mounted_ro");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        StorageVolume primaryVolume = primaryMounted ? new StorageVolume(defaultPath, removable, primaryReadOnly, -1) : null;
        if (primaryVolume != null)
            storageVolumes.add(primaryVolume);

        if (primaryVolume != null)
            primaryVolumeTitle = primaryVolume.path;

        ArrayList<StorageVolume> extraVolumes = new ArrayList<>();

        BufferedReader br = null;
        try {
            int index = 1;
            HashSet<String> mountedDevices = new HashSet<>();

            try {
                // Each /proc/mounts line reads "device mountpoint fstype options ...". The
                // tokenizer skips the device, takes the mount point, skips the type and splits the
                // options, so an "ro" option marks the volume read-only.
                br = new BufferedReader(new FileReader("/proc/mounts"));
                String line;

                while ((line = br.readLine()) != null) {
                    // This is a substring test on the whole line, so vfat or /mnt anywhere in it
                    // admits the line.
                    if (!line.contains("vfat") && !line.contains("/mnt"))
                        continue;

                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    tokens.nextToken();
                    String volume = tokens.nextToken();

                    // A mount point seen on an earlier line is skipped, so repeated mounts give
                    // one entry.
                    if (mountedDevices.contains(volume))
                        continue;

                    tokens.nextToken();
                    List<String> flags = Arrays.asList(tokens.nextToken().split(","));
                    boolean readOnly = flags.contains("ro");

                    // The primary's own mount point is recorded but not added again, since it was
                    // listed above.
                    if (volume.equals(primaryVolumeTitle)) {
                        mountedDevices.add(primaryVolumeTitle);
                    } else if (line.contains("/dev/block/vold")) {
                        // Secure, asec, OBB, device-mapper and tmpfs lines are dropped even when
                        // they are vold-backed.
                        if (line.contains("/mnt/secure") || line.contains("/mnt/asec") ||
                                line.contains("/mnt/obb") || line.contains("/dev/mapper") ||
                                line.contains("tmpfs"))
                            continue;


                        mountedDevices.add(volume);

                        File newDirectory = new File(volume + File.separator);
                        // Only mount points that exist on disk are kept; index numbers them from 1
                        // in discovery order.
                        if (newDirectory.exists())
                            extraVolumes.add(new StorageVolume(volume, false, readOnly, index++));
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) { }
            }
        }

        storageVolumes.addAll(extraVolumes);

        HashSet<File> externalStorageLocations = new HashSet<>();
        HashSet<File> existingFiles = new HashSet<>();

        String defaultStorageEnv = System.getenv("EXTERNAL_STORAGE");
        if (defaultStorageEnv != null)
            existingFiles.add(new File(StringUtil.newBuilder(defaultStorageEnv).append(File.separator).toString()));

        // SECONDARY_STORAGE may hold several paths joined by the path separator. Each one, like
        // EXTERNAL_STORAGE, gets a trailing separator before its writability probe.
        String secondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
        if (secondaryStoragesStr != null) {
            String[] secondaryStorages = secondaryStoragesStr.split(File.pathSeparator);
            for (String secondaryStorage : secondaryStorages)
                existingFiles.add(new File(StringUtil.newBuilder(secondaryStorage).append(File.separator).toString()));
        }

        Iterator<File> storagesIterator = existingFiles.iterator();
        while (storagesIterator.hasNext()) {
            File str = storagesIterator.next();

            if (isWritable(str))
                externalStorageLocations.add(str);
        }

        // The primary directory is probed again by a real write, independent of the mount state
        // found above.
        if (Environment.getExternalStorageDirectory() != null) {
            File externalStorage = Environment.getExternalStorageDirectory();
            if (isWritable(externalStorage))
                externalStorageLocations.add(externalStorage);
        }

        // The next steps keep /proc/mounts vold mount points that also appear in vold.fstab.
        // /mnt/sdcard is seeded into both lists, so it always survives that intersection.
        HashMap<String, File> storagesMap = new HashMap<>();
        ArrayList<String> pathContentPrints = new ArrayList<>(10);
        ArrayList<String> fstabPaths = new ArrayList<>(10);
        String defaultPath1 = "/mnt/sdcard";

        pathContentPrints.add(defaultPath1);
        fstabPaths.add(defaultPath1);

        Scanner mountsScan = null;
        String root;

        try {
            try {
                File mounts = new File("/proc/mounts");
                if (mounts.exists()) {
                    mountsScan = new Scanner(mounts);

                    while (mountsScan.hasNext()) {
                        root = mountsScan.nextLine();

                        if (root.startsWith("/dev/block/vold/")) {
                            String[] mountTerms = root.split(" ");

                            // The second space-separated field of a vold line is its mount point.
                            defaultPath1 = mountTerms[1];

                            if (!defaultPath1.equals("/mnt/sdcard"))
                                pathContentPrints.add(defaultPath1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (mountsScan != null) {
                try {
                    mountsScan.close();
                } catch (Exception e) { }
            }
        }

        Scanner vold = null;
        try {
            File voldFile = new File("/system/etc/vold.fstab");
            if (voldFile.exists()) {
                vold = new Scanner(voldFile);

                while (vold.hasNext()) {
                    String line = vold.nextLine();

                    if (line.startsWith("dev_mount")) {
                        String[] lineTerms = line.split(" ");
                        // The third field of a dev_mount line is the mount point, and any ':'
                        // suffix is cut off: "/mnt/sdcard:auto" becomes "/mnt/sdcard".
                        String mountPoint = lineTerms[2];

                        if (mountPoint.contains(":"))
                            mountPoint = mountPoint.substring(0, mountPoint.indexOf(":"));

                        if (!mountPoint.equals("/mnt/sdcard"))
                            fstabPaths.add(mountPoint);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (vold != null) {
                try {
                    vold.close();
                } catch (Exception ignored) { }
            }
        }

        // Drops mount points absent from vold.fstab. loop-- re-examines the index that the removal
        // shifted the next element into.
        for (int loop = 0; loop < pathContentPrints.size(); loop++) {
            String path = pathContentPrints.get(loop);
            if (!fstabPaths.contains(path)) {
                pathContentPrints.remove(loop);
                loop--;
            }
        }

        fstabPaths.clear();

        File root1;
        ArrayList<String> prints = new ArrayList<>(10);

        // Each writable directory is fingerprinted by the name hash and length of its entries, and
        // a directory whose fingerprint matches an earlier one is skipped. Names go sdCard,
        // externalSdCard, then sdCard_2, sdCard_3 and onward.
        for (String path : pathContentPrints) {
            root1 = new File(path);
            if (root1.exists() && root1.isDirectory() && root1.canWrite()) {
                File[] list = root1.listFiles();

                StringBuilder fileNames = new StringBuilder("[");

                if (list != null) {
                    for (File f : list) {
                        fileNames.append(f.getName().hashCode()).append(":").append(f.length()).append(", ");
                    }
                }

                fileNames.append("]");

                if (!prints.contains(fileNames.toString())) {
                    String sdcardname = "sdCard_" + storagesMap.size();
                    if (storagesMap.size() == 0)
                        sdcardname = "sdCard";
                    else if (storagesMap.size() == 1)
                        sdcardname = "externalSdCard";

                    prints.add(fileNames.toString());
                    storagesMap.put(sdcardname, root1);
                }
            }
        }

        for (File internalStorage : storagesMap.values()) {
            if (isWritable(internalStorage))
                externalStorageLocations.add(internalStorage);
        }

        // Each writable location whose absolute path matches no listed volume's path is appended.
        // HashSet iteration leaves the order of these additions unspecified.
        for (File storage : externalStorageLocations) {
            boolean found = false;

            for (StorageVolume storageVolume : storageVolumes) {
                if (storageVolume.path.equals(storage.getAbsolutePath())) {
                    found = true;
                    break;
                }
            }

            if (!found)
                storageVolumes.add(new StorageVolume(storage.getAbsolutePath(), false, false, -1));
        }

        return storageVolumes;
    }

    /**
     * Returns true when no activity is set, when it does not implement ReadyCheck, or when the
     * check throws; in that last case the throwable is logged first.
     */
    public static final boolean isActivityReady() {
        try {
            if (AndroidUtils.currentActivity != null && ReadyCheck.class.isAssignableFrom(AndroidUtils.currentActivity.getClass()))
                return ((ReadyCheck) AndroidUtils.currentActivity).isReady();
        } catch (Throwable throwable) {
            ErrorReporter.logThrowable(throwable);
        }

        return true;
    }

    /**
     * Probes a directory by creating a file named with a random UUID, writing two bytes, closing
     * it and deleting it. Any Throwable closes the stream and deletes the partial file before
     * false is returned.
     */
    public static boolean isWritable(File storage) {
        File tempFile = null;
        FileOutputStream fout = null;

        try {
            tempFile = new File(storage.getAbsolutePath() + File.separator + UUID.randomUUID().toString());
            fout = new FileOutputStream(tempFile);
            fout.write("hi".getBytes());
            fout.close();
            tempFile.delete();
            storage.getAbsolutePath();

            return true;
        } catch (Throwable throwable) {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException ignored) { }
            }
            if (tempFile != null)
                tempFile.delete();
            storage.getAbsolutePath();
            return false;
        }
    }

    /**
     * From API S on, both the Bluetooth connect and scan checks must return 0; earlier levels
     * always pass.
     */
    public static final boolean hasRequiredPermissions(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                (PermissionAndPowerCompat.checkBluetoothConnectPermission(context) == 0 &&
                        PermissionAndPowerCompat.checkBluetoothScanPermission(context) == 0) :
                true;
    }

    /**
     * Reads the index-th byte of a hex string, two characters per byte: ("0aff", 1) takes "ff" and
     * returns 255. It returns -1 when the pair would run past the end or index is negative, and,
     * after logging, when the pair is not valid hex.
     */
    public static final int parseHexByte(String value, int index) {
        int buffer = index * 2;

        try {
            if (buffer + 2 > value.length() || index < 0)
                return -1;

            return Integer.parseInt(value.substring(buffer, buffer + 2), 16);
        } catch (Throwable throwable) {
            ErrorReporter.logThrowable(throwable);
            return -1;
        }
    }

    /**
     * From M on, the result depends only on the fine-location check returning 0; below M it is
     * always true.
     */
    public static final boolean hasStoragePermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                (PermissionAndPowerCompat.checkFineLocationPermission(context) == 0) : true;
    }

    /**
     * Same create-if-missing pattern as getDbcDir, for the vehicles directory.
     */
    public static final File getVehiclesDir() {
        File file = new File(AndroidUtils.getBaseDir(), "vehicles");
        if (!file.exists())
            file.mkdirs();

        return file;
    }

    /**
     * After the string is passed to AppState.instance.validate, it is consumed two characters at a
     * time from the front. "0aff" gives {10, -1}, because 0xff exceeds the byte range and the cast
     * wraps it negative.
     */
    public static byte[] hexToBytes(String value) {
        AppState.instance.validate(value, true);

        byte[] toReturn = new byte[value.length() / 2];
        int index = 0;
        while (value.length() > 0) {
            toReturn[index] = (byte)Integer.parseInt(value.substring(0, 2), 16);
            value = value.substring(2);
            index++;
        }
        return toReturn;
    }

    /**
     * Does nothing below KitKat.
     */
    public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            drawable.setAutoMirrored(mirrored);
    }

    /**
     * Hotspot calls do nothing below Lollipop.
     */
    public static void setHotspot(Drawable drawable, float x, float y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            drawable.setHotspot(x, y);
    }

    public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            drawable.setHotspotBounds(left, top, right, bottom);
    }

    /**
     * From M on, returns the public method's result. On JELLY_BEAN_MR1 up to L_MR1, returns true
     * once the hidden method is invoked without an exception. Returns false when that method is
     * missing or has failed before, or when the API is older.
     */
    public static boolean setLayoutDirection(Drawable drawable, int dir) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return drawable.setLayoutDirection(dir);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!setLayoutDirectionChecked) {
                try {
                    setLayoutDirectionMethod = Drawable.class.getDeclaredMethod("setLayoutDirection", int.class);
                    setLayoutDirectionMethod.setAccessible(true);
                } catch (NoSuchMethodException ignored) { }

                setLayoutDirectionChecked = true;
            }

            if (setLayoutDirectionMethod != null) {
                try {
                    setLayoutDirectionMethod.invoke(drawable, dir);
                    return true;
                } catch (Exception e) {
                    setLayoutDirectionMethod = null;
                }
            }
        }

        return false;
    }

    /**
     * Below Lollipop only drawables implementing Tintable get the tint; any other drawable is left
     * unchanged. The same rule holds for setTintList and setTintMode.
     */
    public static void setTint(Drawable drawable, int tintColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            drawable.setTint(tintColor);
        else if (drawable instanceof Tintable)
            ((Tintable) drawable).setTint(tintColor);
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            drawable.setTintList(tint);
        else if (drawable instanceof Tintable)
            ((Tintable) drawable).setTintList(tint);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            drawable.setTintMode(tintMode);
        else if (drawable instanceof Tintable)
            ((Tintable) drawable).setTintMode(tintMode);
    }

    /**
     * Below O, tooltips are emulated with TooltipHelper, and any tooltip currently shown for this
     * view is cleared first. Null or empty text also hides a pending tooltip for this view and
     * removes the long-click and hover listeners. Non-empty text creates a new helper for the
     * view.
     */
    public static void setTooltipText(View view, CharSequence tooltip) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            view.setTooltipText(tooltip);
        else {
            if (TooltipHelper.sCurrent != null && TooltipHelper.sCurrent.anchor == view)
                TooltipHelper.clearCurrent(null);

            if (TextUtils.isEmpty(tooltip)) {
                if (TooltipHelper.sPending != null && TooltipHelper.sPending.anchor == view)
                    TooltipHelper.sPending.hide();

                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnHoverListener(null);
            } else {
                new TooltipHelper(view, tooltip);
            }
        }
    }

    /**
     * From M on, returns the drawable itself. On L and L_MR1, a drawable that is not Tintable is
     * wrapped in TintWrapperDrawable; below L it is wrapped in LegacyWrappedDrawable. A drawable
     * already implementing Tintable is returned as is at every level.
     */
    public static Drawable wrapDrawable(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return drawable;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!(drawable instanceof Tintable))
                return new TintWrapperDrawable(drawable);
            return drawable;
        }

        if (!(drawable instanceof Tintable))
            return new LegacyWrappedDrawable(drawable);

        return drawable;
    }

    /**
     * Both lifecycle callbacks do nothing here, so a subclass overrides only the ones it needs.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onViewAttached(View view) {
    }

    public abstract boolean isReady();

    public abstract View findViewById(int id);
}
