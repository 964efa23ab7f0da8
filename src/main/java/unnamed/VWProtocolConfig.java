/*
 * Builds PID definitions for a protocol from a text file in the protocol directory, falling back
 * to generated defaults. loadByPrefix picks the file, parses its data lines into rows, and stores
 * them in rows. Each row is an Object array of formula, description, units, category, Float min,
 * Float max and an optional variant string. getPids later turns rows into cached VWPID objects, so
 * rows must be set before getPids is called. The constructor makes sure the directory exists and
 * seeds a default file from a bundled asset.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Vector;

import org.soltetec.torque.comms.utils.vw.VWPID;

public final class VWProtocolConfig {
    public static final File PROTOCOL_DIR = new File(AndroidUtils.getBaseDir(), "vw-protocol");
    public static final File DEFAULT_FILE = new File(AndroidUtils.getBaseDir(), ((("vw-protocol") + File.separator) + "06A906018CL") + ".txt");

    public VWPID[] pids;
    public Object[][] rows;

    /**
     * Only when the seed file is missing is the bundled asset written into it. A write failure is
     * logged and construction still completes, with rows left null.
     */
    public VWProtocolConfig() {
        PROTOCOL_DIR.mkdirs();
        File toCreate = DEFAULT_FILE;

        if (!toCreate.exists()) {
            String defaultContent = Util.readAsset(AndroidUtils.appContext, "vwexample.txt");
            try (FileOutputStream out = new FileOutputStream(toCreate)) {
                out.write(defaultContent.getBytes());
                out.flush();
                out.close();
            }
            catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }
        }

    }

    /**
     * The array is built on the first call and cached, so later changes to rows are not reflected.
     * A null rows throws here.
     */
    public final VWPID[] getPids() {
        if (this.pids == null) {
            this.pids = new VWPID[this.rows.length];
            int j = 0;
            for (Object[] row : this.rows) {
                // Ids are 0xFC0000 plus the row index, so the third row (j = 2) gets 0xFC0002.
                VWPID pid = new VWPID(0xFC0000 + j);
                pid.setMode(0x2000);

                // Both loaders store columns 4 and 5 as Float. Any other type would throw
                // ClassCastException.
                pid.minValue = ((Float) row[4]).floatValue();
                pid.maxValue = ((Float) row[5]).floatValue();

                pid.setName((String) row[1]);
                pid.setUnits((String) row[2]);

                pid.setScale(1);
                pid.setEnabled(true);
                pid.setPidClass(Float.class);
                pid.tracked = false;
                pid.setFormula((String) row[0]);
                pid.setShortName("");
                pid.category = (String) row[3];
                // Column 6 is parsed as a hex string, so "1A" gives variant 26. A bad value is
                // logged, this loop leaves variant unset, and the PID is still kept.
                try {
                    Object variantName = row[6];
                    if (variantName != null) {
                        pid.variant = Integer.parseInt((String) variantName, 16);
                    }
                }
                catch (Throwable variantError) {
                    ErrorReporter.logThrowable(variantError);
                }

                pids[j] = pid;
                j++;
            }
        }
        return pids;
    }

    /**
     * Uses the first entry whose name is the prefix followed by a dot, in listFiles order. Prefix
     * "X" matches "X.txt" but not "X1.txt".
     */
    public static final VWProtocolConfig loadByPrefix(String prefix) {
        File[] files = PROTOCOL_DIR.listFiles();
        VWProtocolConfig co = null;
        if (files != null) {
            File theFile = null;
            for (File f : files) {
                if (f.getName().startsWith(prefix + ".")) {
                    theFile = f;
                    break;
                }
            }
            if (theFile != null) {
                co = new VWProtocolConfig();
                try {
                    String raw = Util.readFile(theFile);
                    String[] lines = raw.split("\n");
                    Vector items = new Vector();

                    // Data lines: formula, description, units, category, min, max[, variant]
                    for (String line : lines) {
                        try {
                            // Only lines starting with "08" are data, and every other line is
                            // skipped. A line with fewer than six fields, or with non-numeric min
                            // or max, throws and is logged, which drops just that line.
                            if (line.startsWith("08")) {
                                // A plain comma split, so a quoted field cannot itself contain a
                                // comma.
                                String[] vals = line.split(",");
                                String formula = vals[0].trim();
                                String description = unquote(vals[1].trim());
                                String units = unquote(vals[2].trim());
                                String category = unquote(vals[3].trim());
                                String minValue = vals[4].trim();
                                String maxValue = vals[5].trim();
                                String variant = null;
                                if (vals.length > 6) {
                                    variant = vals[6].trim();
                                }

                                Float minValueF = Float.parseFloat(minValue);
                                Float maxValueF = Float.parseFloat(maxValue);

                                Object[] temp = new Object[] {
                                        formula,
                                        description,
                                        units,
                                        category,
                                        minValueF,
                                        maxValueF,
                                        variant
                                    };

                                items.add(temp);
                            }
                        }
                        catch (Throwable t) {
                            ErrorReporter.logThrowable(t);
                        }
                    }
                    // When no line parsed, the defaults fill rows, so getPids never sees null rows
                    // from this path.
                    if (items.size() > 0) {
                        Object[][] pidArr = new Object[items.size()][];
                        int j = 0;
                        Iterator it = items.iterator();
                        while (it.hasNext()) {
                            pidArr[j++] = (Object[]) it.next();
                        }
                        co.rows = pidArr;
                    }
                    else {
                        co.populateDefaults();
                    }
                }
                catch (Throwable t) {
                    ErrorReporter.logThrowable(t);
                    co = null;
                }
            }

        }

        if (co == null) {
            co = new VWProtocolConfig();
            co.populateDefaults();
        }
        return co;
    }

    public static final String unquote(String v) {
        if (v.startsWith("\"")) {
            v = v.substring(1);
            if (v.endsWith("\""))
                v = v.substring(0, v.length() - 1);
        }
        return v.replace("\\u00B0", "°").replace("/u00B0", "°").trim();
    }

    /**
     * Generates four rows for each block from 1 to 254, 1016 rows in total. Each formula is "08",
     * the block in DialogUtils hex form, then 01 to 04. Each row has range 0 to 100, an empty
     * category and no variant.
     */
    public final void populateDefaults() {
        Vector pids3 = new Vector();
        for (int j = 1; j < 255; j++) {
            Object[] obd1 = new Object[] {
                "08" + DialogUtils.toHex(j) + "01",
                    "Block " + DialogUtils.toHex(j) + "(" + j + ") Value 01",
                    "B" + j + " V01",
                    "",
                    Float.valueOf(0),
                    Float.valueOf(100),
                    null
                };
            Object[] obd2 = new Object[] {
                "08" + DialogUtils.toHex(j) + "02",
                    "Block " + DialogUtils.toHex(j) + "(" + j + ") Value 02",
                    "B" + j + " V02",
                    "",
                    Float.valueOf(0),
                    Float.valueOf(100),
                    null
                };
            Object[] obd3 = new Object[] {
                "08" + DialogUtils.toHex(j) + "03",
                    "Block " + DialogUtils.toHex(j) + "(" + j + ") Value 03",
                    "B" + j + " V03",
                    "",
                    Float.valueOf(0),
                    Float.valueOf(100),
                    null
                };
            Object[] obd4 = new Object[] {
                "08" + DialogUtils.toHex(j) + "04",
                    "Block " + DialogUtils.toHex(j) + "(" + j + ") Value 04",
                    "B" + j + " V04",
                    "",
                    Float.valueOf(0),
                    Float.valueOf(100),
                    null
                };
            pids3.add(obd1);
            pids3.add(obd2);
            pids3.add(obd3);
            pids3.add(obd4);
        }

        // Copies the rows in insertion order, so the PID ids in getPids follow block, then value
        // number.
        Object[][] pidArr = new Object[pids3.size()][];
        int j = 0;
        Iterator it = pids3.iterator();
        while (it.hasNext()) {
            pidArr[j++] = (Object[]) it.next();
        }
        this.rows = pidArr;

    }

}
