package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.soltetec.torquf.R;

/**
 * A vehicle profile: the car's figures the calculations need (engine size, volumetric
 * efficiency, weight, tank, fuel, trims), the adapter it connects to, its odometer and trip,
 * and the settings kept for it. Each is saved as FILENAME.tdv (a properties file) with an
 * optional photo FILENAME.png in the vehicles folder.
 */
public final class VehicleProfile extends SerializableBase {

    /** Vehicle types: type number, name and picture. */
    public static final Object[][] VEHICLE_TYPES = new Object[][] {
            {0, "Car", R.drawable.red_car},
            {1, "Van", R.drawable.red_car},
            {2, "Truck", R.drawable.red_car},
            {3, "Motorcycle", R.drawable.red_car},
            {4, "Other", R.drawable.red_car}};

    /** Profiles read from the vehicles folder, null until listed again. */
    public static ArrayList<VehicleProfile> cache;

    /** Name of the profile's files, without extension; "" until it is first saved. */
    public String fileName = "";
    public String name = "";
    public int vehicleType;
    /** Engine displacement in litres. */
    public float displacement = 1.6f;
    /** Volumetric efficiency in percent. */
    public float ve = 88f;
    /** Weight in kg, driver and fuel included. */
    public float weight = 1400f;
    public double dragCoefficient = 0.31;
    /** Tank capacity and fuel in it, in litres. */
    public double fuelCapacity = 50;
    public double fuelLevel;
    /** Cost of a litre of fuel. */
    public double fuelCost = 1.0;
    /** Index into the fuel types (0 petrol). */
    public int fuelType;
    public float boostAdjust;
    public int maxRpm = 6500;
    public double mpgTrim = 1.0;
    public double obdTrim = 1.0;
    /** Odometer and trip distance in km. */
    public double odometer;
    public double tripDistance;
    /** OBD protocol to use, 0 automatic. */
    public int preferredProtocol;
    /** Bluetooth adapter of this vehicle; all zeros for the one in the app settings. */
    public String bluetoothAddress = "00:00:00:00:00:00";
    public String bluetoothDevice = "";
    /** Adapter commands sent after the start commands, one a line. */
    public String customInit = "";
    /** Headers on (ATH1) while polling. */
    public boolean header;
    /** Dashboards and settings are kept with this profile. */
    public boolean ownProfile;
    public boolean perVehicle;
    /** Display scale of floating displays for this vehicle, 0 to use the default. */
    public int scaleOverride;
    /** Set while figures the calculations need (weight, engine size) are missing. */
    public boolean missingVehicleDetails;
    public long lastSaveMillis;
    /** Settings and plugin values kept with the profile. */
    public Properties settings = new Properties();

    /** Keys save() writes from the profile's own fields rather than from settings. */
    private static final List<String> FIELD_KEYS = Arrays.asList(
            "name", "vehicleType", "displacement", "ve", "weight", "dragCoefficient",
            "fuelCapacity", "fuelLevel", "fuelCost", "fuelType", "boostAdjust", "maxRpm",
            "mpgTrim", "obdTrim", "odometer", "tripDistance", "preferredProtocol",
            "bluetoothAddress", "bluetoothDevice", "customInit", "header", "ownProfile",
            "perVehicle", "scaleOverride");

    public String getName() {
        return name;
    }

    public String getCustomInit() {
        return customInit == null ? "" : customInit;
    }

    public static int onIconFor(int vehicleType) {
        return R.drawable.car_micro;
    }

    public static int offIconFor(int vehicleType) {
        return R.drawable.car_micro_off;
    }

    public File profileFile() {
        return new File(AndroidUtils.getVehiclesDir(), fileName + ".tdv");
    }

    public File photoFile() {
        return new File(AndroidUtils.getVehiclesDir(), fileName + ".png");
    }

    public Bitmap loadPhoto() {
        File f = photoFile();
        return f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
    }

    /** Writes the profile to its file, giving it a file name from its name the first time. */
    public synchronized void save() {
        try {
            if (fileName == null || fileName.length() == 0) {
                String base = name == null || name.trim().length() == 0 ? "vehicle" : name.trim();
                fileName = base.replaceAll("[^A-Za-z0-9_\\-]", "_") + "_" + System.currentTimeMillis();
            }
            Properties p = new Properties();
            p.putAll(settings);
            p.setProperty("name", name == null ? "" : name);
            p.setProperty("vehicleType", Integer.toString(vehicleType));
            p.setProperty("displacement", Float.toString(displacement));
            p.setProperty("ve", Float.toString(ve));
            p.setProperty("weight", Float.toString(weight));
            p.setProperty("dragCoefficient", Double.toString(dragCoefficient));
            p.setProperty("fuelCapacity", Double.toString(fuelCapacity));
            p.setProperty("fuelLevel", Double.toString(fuelLevel));
            p.setProperty("fuelCost", Double.toString(fuelCost));
            p.setProperty("fuelType", Integer.toString(fuelType));
            p.setProperty("boostAdjust", Float.toString(boostAdjust));
            p.setProperty("maxRpm", Integer.toString(maxRpm));
            p.setProperty("mpgTrim", Double.toString(mpgTrim));
            p.setProperty("obdTrim", Double.toString(obdTrim));
            p.setProperty("odometer", Double.toString(odometer));
            p.setProperty("tripDistance", Double.toString(tripDistance));
            p.setProperty("preferredProtocol", Integer.toString(preferredProtocol));
            p.setProperty("bluetoothAddress", bluetoothAddress);
            p.setProperty("bluetoothDevice", bluetoothDevice);
            p.setProperty("customInit", getCustomInit());
            p.setProperty("header", Boolean.toString(header));
            p.setProperty("ownProfile", Boolean.toString(ownProfile));
            p.setProperty("perVehicle", Boolean.toString(perVehicle));
            p.setProperty("scaleOverride", Integer.toString(scaleOverride));
            File f = profileFile();
            f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                p.store(out, "Vehicle profile");
            }
            lastSaveMillis = System.currentTimeMillis();
            clearCache();
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }

    /** Reads a profile from its file name (without extension); null when it cannot be read. */
    public static VehicleProfile fromFile(String fileName) {
        File f = new File(AndroidUtils.getVehiclesDir(), fileName.endsWith(".tdv") ? fileName : fileName + ".tdv");
        if (!f.exists()) return null;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (IOException e) {
            ErrorReporter.logThrowable(e);
            return null;
        }
        VehicleProfile v = new VehicleProfile();
        v.fileName = f.getName().substring(0, f.getName().length() - 4);
        v.name = p.getProperty("name", v.fileName);
        v.vehicleType = intProp(p, "vehicleType", 0);
        v.displacement = (float) doubleProp(p, "displacement", v.displacement);
        v.ve = (float) doubleProp(p, "ve", v.ve);
        v.weight = (float) doubleProp(p, "weight", v.weight);
        v.dragCoefficient = doubleProp(p, "dragCoefficient", v.dragCoefficient);
        v.fuelCapacity = doubleProp(p, "fuelCapacity", v.fuelCapacity);
        v.fuelLevel = doubleProp(p, "fuelLevel", 0);
        v.fuelCost = doubleProp(p, "fuelCost", v.fuelCost);
        v.fuelType = intProp(p, "fuelType", 0);
        v.boostAdjust = (float) doubleProp(p, "boostAdjust", 0);
        v.maxRpm = intProp(p, "maxRpm", v.maxRpm);
        v.mpgTrim = doubleProp(p, "mpgTrim", 1.0);
        v.obdTrim = doubleProp(p, "obdTrim", 1.0);
        v.odometer = doubleProp(p, "odometer", 0);
        v.tripDistance = doubleProp(p, "tripDistance", 0);
        v.preferredProtocol = intProp(p, "preferredProtocol", 0);
        v.bluetoothAddress = p.getProperty("bluetoothAddress", v.bluetoothAddress);
        v.bluetoothDevice = p.getProperty("bluetoothDevice", "");
        v.customInit = p.getProperty("customInit", "");
        v.header = Boolean.parseBoolean(p.getProperty("header", "false"));
        v.ownProfile = Boolean.parseBoolean(p.getProperty("ownProfile", "false"));
        v.perVehicle = Boolean.parseBoolean(p.getProperty("perVehicle", "false"));
        v.scaleOverride = intProp(p, "scaleOverride", 0);
        v.missingVehicleDetails = !p.containsKey("weight") || !p.containsKey("displacement");
        for (String k : p.stringPropertyNames()) {
            if (k.startsWith("plugin_") || !FIELD_KEYS.contains(k)) v.settings.setProperty(k, p.getProperty(k));
        }
        return v;
    }

    public static int intProp(Properties p, String key, int def) {
        try {
            return Integer.parseInt(p.getProperty(key, Integer.toString(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double doubleProp(Properties p, String key, double def) {
        try {
            return Double.parseDouble(p.getProperty(key, Double.toString(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** All saved profiles, read once and kept until clearCache. */
    public static synchronized ArrayList<VehicleProfile> list() {
        if (cache == null) {
            cache = new ArrayList<>();
            File[] files = AndroidUtils.getVehiclesDir().listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().endsWith(".tdv")) {
                        VehicleProfile v = fromFile(f.getName());
                        if (v != null) cache.add(v);
                    }
                }
            }
        }
        return cache;
    }

    public static synchronized void clearCache() {
        cache = null;
    }

    public static VehicleProfile findByName(String name) {
        for (VehicleProfile v : list()) {
            if (v.name.equals(name)) return v;
        }
        return null;
    }

    /** The first saved profile, or a new one when there is none. */
    public static VehicleProfile getDefault() {
        ArrayList<VehicleProfile> all = list();
        if (all.isEmpty()) {
            VehicleProfile v = new VehicleProfile();
            v.name = "Default";
            v.missingVehicleDetails = true;
            return v;
        }
        return all.get(0);
    }
}
