/*
 * Packages the app's export and helper routines as static methods. The export routines write
 * settings or logs into a zip at a content URI, report progress through a
 * ThrottledProgressListener and show an error message instead of throwing. Other helpers write CAN
 * signal definitions as DBC-style text, parse vector path strings into segments and Paths, build
 * animation interpolators from XML, pack map tile coordinates into one long, build checksummed hex
 * frames and convert gray levels between colour spaces. parsePathData feeds createPath,
 * deepCopyPathData and pathsCompatible, and loadInterpolatorResource falls back to
 * createInterpolatorFromXml on older platforms. The tile methods share the bit layout set by
 * TILE_LIMIT, and the class is abstract only because of the three callbacks at its end.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Path;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipOutputStream;

import org.soltetec.torque.comms.utils.canmonitor.CANPID;
import org.soltetec.torque.landing.FrontPage;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class TorqueUtils
{

    /**
     * A 3x3 matrix stored row by row, so row r times a column vector gives output component r.
     * Multiplying it by CAT02_INVERSE_MATRIX gives the identity to float precision: the first row
     * times the first column is 0.401288*1.8620678 + 0.650173*0.38752654 + 0.051461*0.0158415,
     * which is about 1.0000, and the first row times the second column is about 0.0000.
     */
    public static final float[][] CAT02_MATRIX = {
            {0.401288F, 0.650173F, -0.051461F},
            {-0.250268F, 1.204414F, 0.045854F},
            {-0.002079F, 0.048952F, 0.953127F}
    };
    /**
     * Applied to the result of a CAT02_MATRIX product, it maps back to the original space. Each
     * table is only correct as the other's inverse, so an edit to one needs a matching edit to the
     * other.
     */
    public static final float[][] CAT02_INVERSE_MATRIX = {
            {1.8620678F, -1.0112547F, 0.14918678F},
            {0.38752654F, 0.62144744F, -0.00897398F},
            {-0.0158415F, -0.03412294F, 1.0499644F}
    };
    /**
     * X, Y and Z of the reference white, with Y scaled to 100. lightnessToArgb multiplies its
     * unit-range factors by these entries, which is why the luminance helpers here work on a 0 to
     * 100 scale.
     */
    public static final float[] D65_WHITE_POINT = { 95.047F, 100.0F, 108.883F };
    /**
     * Row-major. The middle row gives Y from linear RGB, and its weights sum to 1.0 (0.2126 +
     * 0.7152 + 0.0722), so linear white (1,1,1) has Y = 1. The first and third rows sum to 0.95047
     * and about 1.08882, matching D65_WHITE_POINT's X and Z divided by 100. Inputs are linear
     * channels on a 0 to 1 scale, such as srgbChannelToLinearPercent's result divided by 100.
     */
    public static final float[][] SRGB_TO_XYZ_MATRIX = {
            {0.41233894F, 0.35762063F, 0.18051042F},
            {0.2126F, 0.7152F, 0.0722F},
            {0.01932141F, 0.11916382F, 0.9503448F}
    };
    /**
     * Flat list of trouble-code pairs: each even index holds a five-character code and the next
     * odd index holds its description. The length must stay even, and a lookup steps by two. The
     * leading letter groups codes the OBD-II way: P powertrain, B body, C chassis, U network. Some
     * codes occur more than once with different texts, for example P1103 near the top and again
     * further down. The B1000 to B1050 run also repeats at the end, so the text a caller gets
     * depends on whether its search stops at the first or the last match.
     */
    public static final String[] DTC_TABLE = {
            "P1103", "Turbocharger Wastegate Actuator.",
            "P1104", "Turbocharger Wastegate Solenoid.",
            "P1105", "Fuel Pressure Solenoid.",
            "P1300", "Ignition Timing Adjustment circuit.",
            "P1400", "Manifold Differential Pressure Sensor circuit.",
            "P1500", "Alternator FR Terminal circuit.",
            "P1600", "Serial Communication Link.",
            "P1715", "Pulse Generator Assembly.",
            "P1750", "Solenoid Assembly.",
            "P1751", "A/T Control Relay.",
            "P1791", "Engine Coolant Temperature Level Input circuit.",
            "P1795", "Throttle Position Input circuit to TCM.",
            "B1000", "Inside temp.sensor performance",
            "B1001", "Inside temperature sensor low",
            "B1002", "Inside temperature sensor high",
            "B1003", "Inside temperature sensor open",
            "B1004", "Inside temperature SNSR.inactive",
            "B1005", "Rear inside TEMP.SNS.performance",
            "B1006", "Rear inside TEMP. sensor low",
            "B1007", "Rear inside TEMP. sensor high",
            "B1008", "Rear inside TEMP. sensor open",
            "B1009", "Rear inside TEMP.sensor inactive",
            "B1010", "Outside temp. sensor performance",
            "B1011", "Outside temperature sensor low",
            "B1012", "Outside temperature sensor high",
            "B1013", "Outside temperature sensor open",
            "B1014", "Outside TEMP. sensor inactive",
            "B1015", "Heater water TEMP.S.performance",
            "B1016", "Heater water TEMP. sensor low",
            "B1017", "Heater water TEMP. sensor high",
            "B1018", "Heater water TEMP. sensor open",
            "B1019", "Heater water TEMP. SNSR.inactive",
            "B1020", "Air thermo sensor performance",
            "B1021", "Air thermo sensor low",
            "B1022", "Air thermo sensor high",
            "B1023", "Air thermo sensor open",
            "B1024", "Air thermo sensor inactive",
            "B1025", "Rear air thermo SNSR.performance",
            "B1026", "Rear air thermo sensor low",
            "B1027", "Rear air thermo sensor high",
            "B1028", "Rear air thermo sensor open",
            "B1029", "Rear air thermo sensor inactive",
            "B1030", "Pressure sensor performance",
            "B1031", "Pressure sensor high",
            "B1032", "Pressure sensor low",
            "B1033", "Pressure sensor open",
            "B1034", "Pressure sensor inactive",
            "B1035", "R.control TEMP. performance",
            "B1036", "R.control temperature high",
            "B1037", "R.control temperature low",
            "B1038", "R.control temperature open",
            "B1039", "R.control temperature inactive",
            "B1040", "A/M damper potentio. performance",
            "B1041", "A/M damper potentiometer high",
            "B1042", "A/M damper potentiometer low",
            "B1043", "A/M damper potentiometer open",
            "B1044", "A/M damper potentio. inactive",
            "B1045", "Air mix damper motor",
            "B1046", "A/M DMPR.travel range too small",
            "B1047", "A/M DMPR.travel range too large",
            "B1050", "R.A/M DMPR.potentio.performance",
            "B1051", "R.A/M damper potentiometer high",
            "B1052", "R.A/M damper potentiometer low",
            "B1053", "R.A/M damper potentiometer open",
            "B1054", "R.A/M damper potentio.inactive",
            "B1055", "Rear air mix damper motor",
            "B1056", "R.A/M damper travel too small",
            "B1057", "R.A/M damper travel too large",
            "B1060", "Air outlet potentio.performance",
            "B1061", "Air outlet damper potentio.high",
            "B1062", "Air outlet damper potentio.low",
            "B1063", "Air outlet damper potentio.open",
            "B1064", "Air outlet potentio.Inactive",
            "B1065", "Air outlet changeover DMPR.motor",
            "B1066", "Air outlet travel range too S",
            "B1067", "Air outlet travel range too L",
            "B1070", "R.air outlet potenti.performance",
            "B1071", "R.air outlet DMPR.potentio.high",
            "B1072", "R.air outlet DMPR.potentio.low",
            "B1073", "R.air outlet DMPR.potentio.open",
            "B1074", "R.air outlet potentio.Inactive",
            "B1075", "R.air outlet changeover DMPR.MTR",
            "B1076", "R.air outlet travel too small",
            "B1077", "R.air outlet travel too large",
            "B1080", "Rear solenoid valve relay",
            "B1081", "Control panel comm.error",
            "B1082", "AUTO/MANUAL data problem",
            "B1083", "EEPROM error",
            "B1084", "R.Def.output circuit OPN/SHT GND",
            "B1085", "R.Def.output circuit short 12V",
            "B1086", "Recirc output circuit low(short)",
            "B1087", "Recirc output circuit high(open)",
            "B1088", "A/M DMPR.motor driver (short)",
            "B1089", "A/M DMPR.motor driver (open)",
            "B1090", "A/M DMPR.motor blocked (left)",
            "B1091", "A/M DMPR.motor blocked (right)",
            "B1092", "Signal (brower fan On) failure",
            "B1093", "Sun sensor circuit low",
            "B1094", "PTC heater Comm./Not equipped",
            "B1095", "PTC heater1 open",
            "B1096", "PTC heater1 short",
            "B1097", "PTC heater2 open",
            "B1098", "PTC heater2 short",
            "B1099", "PTC heater3 open",
            "B1100", "PTC heater3 short",
            "B1200", "Odometer failure",
            "B1201", "Fuel information problem",
            "B1202", "Meter ECU power supply problem",
            "B1203", "The sticking of ODO/Trip switch",
            "B1300", "Topstack switch",
            "B1301", "5bow sensor:Up&Down=ON",
            "B1302", "5bow sensor:L=ON/R=OFF",
            "B1303", "5bow sensor:L=OFF/R=ON",
            "B1304", "Topstack POS.sensor:Up&Down=ON",
            "B1305", "TN panel close sensor:L=ON/R=OFF",
            "B1306", "TN panel close sensor:L=OFF/R=ON",
            "B1307", "TN latch close sensor:L=ON/R=OFF",
            "B1308", "TN latch close sensor:L=OFF/R=ON",
            "B1309", "Timeout error (5bow up)",
            "B1310", "Timeout error (TN latch open)",
            "B1311", "TN panel sensor:Close&Open=ON",
            "B1312", "Timeout error (TN panel open)",
            "B1313", "Timeout error (Topstack down)",
            "B1314", "Timeout error (TN panel close)",
            "B1315", "Timeout error (TN latch close)",
            "B1316", "Timeout error (Topstack up)",
            "B1317", "Timeout error (5bow down)",
            "B1318", "Valve actuation",
            "B1319", "Pump motor protection timeout",
            "B1320", "Quarter window cancel current",
            "B1321", "Comm.error (DR P/W ECU)",
            "B1322", "Comm.error (AS P/W ECU)",
            "B1323", "IG1 SW input",
            "B1324", "Driver side \u001f\u001fP/W ECU",
            "B1325", "Assist side P/W ECU",
            "B1326", "TN latch sensor:Close&Open=ON",
            "B1340", "EEPROM error",
            "B1400", "F ABG(1)DR.squib short",
            "B1401", "F ABG(1)DR.squib open",
            "B1402", "F ABG(1)DR.squib grounding",
            "B1403", "F ABG(1)DR.squib short to BATT.",
            "B1404", "F ABG(1)DR.active circuit short",
            "B1405", "F ABG(1)DR active circuit open",
            "B1406", "FR analog G sensor fail",
            "B1407", "FR impact sensor low voltage",
            "B1408", "FR impact sensor faulty COM.",
            "B1409", "FR impact sensor No COM.",
            "B1410", "F ABG(1)PS.squib short",
            "B1411", "F ABG(1)PS.squib open",
            "B1412", "F ABG(1)PS.squib grounding",
            "B1413", "F ABG(1)PS.squib short to BATT.",
            "B1414", "F ABG(1)PS.active circuit short",
            "B1415", "F ABG(1)PS active circuit open",
            "B1416", "FL analog G sensor fail",
            "B1417", "FL impact sensor low voltage",
            "B1418", "FL impact sensor faulty COM.",
            "B1419", "FL impact sensor No COM.",
            "B1420", "FR side ABG squib short",
            "B1421", "FR side ABG squib open",
            "B1422", "FR side ABG squib grounding",
            "B1423", "FR side ABG squib short to BAT.",
            "B1424", "FR side ABG active circuit short",
            "B1425", "FR side ABG active circuit open",
            "B1426", "FR side analog G sensor fail",
            "B1427", "FR side impact sensor low VOLT.",
            "B1428", "FR side impact sensor faulty COM",
            "B1429", "FR side impact sensor No COM.",
            "B1430", "FL side ABG squib short",
            "B1431", "FL side ABG squib open",
            "B1432", "FL side ABG squib grounding",
            "B1433", "FL side ABG squib short to BATT",
            "B1434", "FL side ABG active circuit short",
            "B1435", "FL side ABG active circuit open",
            "B1436", "FL side analog G sensor fail",
            "B1437", "FL side impact sensor low VOLT.",
            "B1438", "FL side impact sensor faulty COM",
            "B1439", "FL side impact sensor No COM.",
            "B1440", "FR curtain ABG squib short",
            "B1441", "FR curtain ABG squib open",
            "B1442", "FR curtain ABG squib grounding",
            "B1443", "FR curtain ABG squib SHT.to BAT",
            "B1444", "FR curtain ABG active circuit SH",
            "B1445", "FR curtain ABG active circuit OP",
            "B1446", "RR side analog G sensor fail",
            "B1447", "RR side impact SNS.low voltage",
            "B1448", "RR side impact SNS.faulty COM.",
            "B1449", "RR side impact SNS.No COM.",
            "B1450", "FL curtain ABG squib short",
            "B1451", "FL curtain ABG squib open",
            "B1452", "FL curtain ABG squib grounding",
            "B1453", "FL curtain ABG squib SHT.to BAT",
            "B1454", "FL curtain ABG active circuit SH",
            "B1455", "FL curtain ABG active circuit OP",
            "B1456", "RL side analog G sensor fail",
            "B1457", "RL side impact sensor low VOLT.",
            "B1458", "RL side impact sensor faulty COM",
            "B1459", "RL side impact sensor No COM.",
            "B1460", "FR pretensioner squib short",
            "B1461", "FR pretensioner squib open",
            "B1462", "FR pretensioner squib grounding",
            "B1463", "FR pretensioner squib SHT.to BAT",
            "B1464", "FR preten.active circuit short",
            "B1465", "FR preten.active circuit open",
            "B1466", "Front ABG analog G sensor fail",
            "B1467", "Front ABG safing G sensor open",
            "B1468", "Front ABG safing G sensor short",
            "B1469", "Side ABG safing G sensor fail",
            "B1470", "FL pretensioner squib short",
            "B1471", "FL pretensioner squib open",
            "B1472", "FL pretensioner squib grounding",
            "B1473", "FL pretensioner squib SHT.to BAT",
            "B1474", "FL preten.active circuit short",
            "B1475", "FL preten.active circuit open",
            "B1476", "IG1(A) voltage extradinary low",
            "B1477", "IG1(B) voltage extradinary low",
            "B1478", "B/U capacitor terminal high VOLT",
            "B1479", "B/U Capacitor terminal low VOLT.",
            "B1480", "F ABG(2)DR squib short",
            "B1481", "F ABG(2)DR squib open",
            "B1482", "F ABG(2)DR squib grounding",
            "B1483", "F ABG(2)DR squib short to BATT.",
            "B1484", "F ABG(2)DR active circuit short",
            "B1485", "F ABG(2)DR active circuit open",
            "B1486", "Seatbelt alarm lamp circuit Fail",
            "B1487", "Seatbelt alarm lamp harness open",
            "B1488", "OFF alarm lamp circuit fail",
            "B1489", "OFF alarm lamp circuit open",
            "B1490", "F ABG(2)PS squib short",
            "B1491", "F ABG(2)PS squib open",
            "B1492", "F ABG(2)PS squib grounding",
            "B1493", "F ABG(2)PS squib short to BATT.",
            "B1494", "F ABG(2)PS active circuit short",
            "B1495", "F ABG(2)PS active circuit open",
            "B1496", "Control unit",
            "B1497", "EEPROM",
            "B1498", "Control unit",
            "B1499", "Control unit collision decision",
            "B1500", "RR curtain ABG squib short",
            "B1501", "RR curtain ABG squib open",
            "B1502", "RR curtain ABG squib grounding",
            "B1503", "RR curtain ABG squib SHT.to BAT",
            "B1504", "RR curtain ABG active circuit SH",
            "B1505", "RR curtain ABG active circuit OP",
            "B1506", "DR.seat position SW open",
            "B1507", "DR.seat position SW short to GND",
            "B1508", "DR.seat position SW short to BAT",
            "B1509", "Wrong installation of ECU",
            "B1510", "RL curtain ABG squib short",
            "B1511", "RL curtain ABG squib open",
            "B1512", "RL curtain ABG squib grounding",
            "B1513", "RL curtain ABG squib SHT.to BAT",
            "B1514", "RL curtain ABG active circuit SH",
            "B1515", "RL curtain ABG active circuit OP",
            "B1516", "PS.seat position SW open",
            "B1517", "PS.seat position SW short to GND",
            "B1518", "PS.seat position SW short to BAT",
            "B1519", "Connector lock",
            "B1520", "DR.buckle SW fault",
            "B1521", "DR.buckle SW open for N.C",
            "B1522", "DR.buckle SW SHT.to GND for N.C",
            "B1523", "DR.buckle SW SHT.to BATT.for N.C",
            "B1524", "DR.buckle SW open for N.C",
            "B1525", "DR.buckle SW SHT.to GND for N.O",
            "B1526", "DR.buckle SW SHT.to BATT.for N.O",
            "B1527", "DR.buckle SW OPEN for COM",
            "B1528", "DR.buckle SW SHT.to GND for COM",
            "B1529", "DR.buckle SW SHT.to BATT.for COM",
            "B1530", "PS.buckle SW fault",
            "B1531", "PS.buckle SW open for N.C",
            "B1532", "PS.buckle SW SHT.to GND for N.C",
            "B1533", "PS.buckle SW SHT.to BATT.for N.C",
            "B1534", "PS.buckle SW open for N.C",
            "B1535", "PS.buckle SW SHT.to GND for N.O",
            "B1536", "PS.buckle SW SHT.to BATT.for N.O",
            "B1537", "PS.buckle SW OPEN for COM",
            "B1538", "PS.buckle SW SHT.to GND for COM",
            "B1539", "PS.buckle SW SHT.to BATT.for COM",
            "B1540", "OCSS control unit",
            "B1541", "OCSS calibration",
            "B1542", "OCSS sensor1",
            "B1543", "OCSS sensor2",
            "B1544", "OCSS seat belt sensor",
            "B1545", "OCSS control unit faulty Comm.",
            "B1546", "OCSS control unit No Comm.",
            "B1547", "Cut off for passenger's airbag",
            "B1548", "CAN No communication",
            "B1549", "CAN faulty communication",
            "B1550", "SRS alarm Lamp circuit fail",
            "B1551", "SRS alarm Lamp harness open",
            "B1552", "Change circuit for PWR.supply SH",
            "B1553", "Change circuit for PWR.supply OP",
            "B1554", "OCSS internal unit fail",
            "B1555", "OCSS internal unit circuit open",
            "B1556", "DR.seat position SW fail",
            "B1557", "Control unit",
            "B1558", "OCSS control unit",
            "B1559", "Cut off for driver front Airbag",
            "B1560", "DR.cut SW fault",
            "B1561", "DR.cut SW OPEN for N.C",
            "B1562", "DR.cut SW SHT.to GND for N.C",
            "B1563", "DR.cut SW SHT.to BATT.for N.C",
            "B1564", "DR.cut SW open for N.O",
            "B1565", "DR.cut SW SHT.to GND.for N.O",
            "B1566", "DR.cut SW SHT.to BATT.for N.O",
            "B1567", "DR.cut SW OPEN for COM",
            "B1568", "DR.cut SW SHT.to GND for COM",
            "B1569", "DR.cut SW SHT.to BATT.for COM",
            "B1570", "PS.cut SW fault",
            "B1571", "PS.cut SW OPEN for N.C",
            "B1572", "PS.cut SW SHT.to GND for N.C",
            "B1573", "PS.cut SW SHT.to BATT.for N.C",
            "B1574", "PS.cut SW open for N.O",
            "B1575", "PS.cut SW SHT.to GND.for N.O",
            "B1576", "PS.cut SW SHT.to BATT.for N.O",
            "B1577", "PS.cut SW OPEN for COM",
            "B1578", "PS.cut SW SHT.to GND for COM",
            "B1579", "PS.cut SW SHT.to BATT.for COM",
            "B1580", "DR.cut off SW wrong installation",
            "B1581", "PS.cut off SW wrong installation",
            "B1582", "FR impact sensor ID fault",
            "B1583", "FL impact sensor ID fault",
            "B1584", "FR side impact sensor ID fault",
            "B1585", "FL side impact sensor ID fault",
            "B1586", "RR side impact sensor ID fault",
            "B1587", "RL side impact sensor ID fault",
            "B1588", "B/UP capacitor up converter",
            "B1589", "B/UP capacitor down converter",
            "B1590", "B/UP capacitor capacitance big",
            "B1591", "B/UP capacitor capacitance small",
            "B1592", "Front analog G sensor failure",
            "B1593", "Front analog G SNS.noise fault",
            "B1594", "Control unit abnormal condition",
            "B1595", "FR impact sensor short",
            "B1596", "FR impact sensor open",
            "B1597", "FR impact sensor grounding",
            "B1598", "FR impact sensor short to BATT.",
            "B1599", "FL impact sensor short",
            "B1600", "FL impact sensor open",
            "B1601", "FL impact sensor grounding",
            "B1602", "FL impact sensor short to BATT.",
            "B1603", "DR pretensioner squib short",
            "B1604", "DR pretensioner squib open",
            "B1605", "DR pretensioner squib grounding",
            "B1606", "DR pretensioner squib SHT.to BAT",
            "B1607", "DR preten.active circuit short",
            "B1608", "DR preten.active circuit open",
            "B1609", "PS pretensioner squib short",
            "B1610", "PS pretensioner squib open",
            "B1611", "PS pretensioner squib grounding",
            "B1612", "PS pretensioner squib SHT.to BAT",
            "B1613", "PS preten.active circuit short",
            "B1614", "PS preten.active circuit open",
            "B1615", "F ABG electronic safing SNS.fail",
            "B1616", "F ABG safing G sensor fail",
            "B1617", "Roll rate sensor failure",
            "B1618", "Z axis low G Sensor failure",
            "B1699", "Collective deployment",
            "B1700", "Odometer data fail",
            "B1701", "Intermittent wiper data fail",
            "B1702", "Transponder read error",
            "B1703", "Transponder ID unmatched",
            "B1704", "Auto light sensor open",
            "B1705", "Auto light sensor short",
            "B1706", "Flasher fuse blown",
            "B1707", "Flasher open",
            "B1708", "Front wiper intermittent",
            "B1709", "ETACS ECU(EEPROM)",
            "B1710", "ETACS ECU(ROM)",
            "B1711", "ETACS ECU(RAM)",
            "B1712", "Rain sensor fail",
            "B1713", "Rain auto light sensor fail",
            "B1714", "Auto light sensor fail",
            "B1720", "Key battery low",
            "B1721", "Immobilizer-basestation fail",
            "B1722", "Immobilizer-antenna fail",
            "B1723", "Immob-transponder comm.fail",
            "B1724", "Mode byte failure in CAN message",
            "B1725", "Immobilizer-CAN massage fail",
            "B1726", "Immob-too much challenge receive",
            "B1727", "Supply voltage",
            "B1728", "Supply voltage(undervoltage)",
            "B1729", "Supply voltage(overvoltage)",
            "B1730", "Immob-transponder comm.fail",
            "B1731", "Engine ECU communication timeout",
            "B1740", "Turn signal(RH) bulb outage",
            "B1741", "Turn signal(LH) bulb outage",
            "B1742", "Turn signal switch fail",
            "B1743", "Hazard lamp fuse blowing out",
            "B1744", "Hazard button fail",
            "B1750", "Driver's door status fail",
            "B1751", "Driver's door(lock)",
            "B1752", "Driver's door(unlock)",
            "B1753", "Driver's door(deadunlock)",
            "B1760", "Coding data mismatch",
            "B1761", "Chassis No. not programmed",
            "B1762", "IOD fuse not seated fully",
            "B1763", "Lighting switch",
            "B1764", "Wiper switch",
            "B1765", "ECU fuse",
            "B1766", "Already learned by other vehicle",
            "B1767", "CAN/LIN/SWS converter internal",
            "B1900", "Rheostat line open",
            "B1901", "Communication error of compass",
            "B2400", "KOS key registration fail",
            "B2401", "KOS key ID not registered",
            "B2402", "STL.unit comm.(system ID)",
            "B2403", "STL.unit comm.(CRC)",
            "B2404", "STL.unit comm.(function code)",
            "B2405", "STL.unit comm.(rolling code)",
            "B2406", "STL.unit comm.(PTC operate)",
            "B2407", "STL.unit comm.(EEPROM)",
            "B2408", "STL.unit comm.(solenoid)",
            "B2409", "STL.unit comm.(No response)",
            "B2410", "Rear antenna(indoor) open",
            "B2411", "Lock/unlock SW fail",
            "B2412", "LF antenna power voltage",
            "B2413", "STL.unit power voltage",
            "B2414", "Unlock sensor fail",
            "B2415", "RA module power voltage",
            "B2416", "ECU internal error",
            "B2801", "Power voltage too high",
            "B2802", "Power voltage too low",
            "B2811", "Logic voltage too high",
            "B2812", "Logic voltage too low",
            "B2821", "Pump motor TEMP.SNSR:SHT to BAT",
            "B2824", "Pump motor TEMP.SNSR:SHT to GND",
            "B2831", "ECU internal (RAM)",
            "B2832", "ECU internal (ROM)",
            "B2833", "ECU internal (TEMP. protection)",
            "B2834", "ECU internal (reference voltage)",
            "B2835", "ECU internal (EEPROM)",
            "B2836", "ECU internal (watchdog)",
            "B2837", "ECU internal (general error)",
            "B2841", "Hall sensor power:SHT to BAT",
            "B2842", "Hall sensor power:SHT to GND",
            "B2854", "Side latch hall sensor:no signal",
            "B2861", "PWR.striker hall SNS:SHT to BAT",
            "B2862", "PWR.striker hall SNS:SHT to GND",
            "B2863", "PWR.striker hall SNS:no signal",
            "B2864", "PWR.striker hall SNS:SHT to GND",
            "B2871", "Pump motor:short to battery",
            "B2872", "Pump motor:short to ground",
            "B2874", "Pump motor:open line",
            "B2875", "Pump motor:over current",
            "B2877", "Pump motor:low current",
            "B2878", "Pump motor:not connected",
            "B2881", "R.center latch motor:SHT to BAT",
            "B2882", "R.center latch motor:SHT to GND",
            "B2884", "R.center latch motor:open line",
            "B2887", "R.center latch motor:overheated",
            "B2891", "PWR.striker motor:short to BAT",
            "B2892", "PWR.striker motor:short to GND",
            "B2893", "PWR.striker motor:unexpect block",
            "B2895", "PWR.striker motor:over current",
            "B2898", "PWR.striker motor:not connected",
            "B2902", "Buzzer output:short to ground",
            "B2911", "F/B trunk status output:SHT-BAT",
            "B2912", "F/B trunk status output:SHT-GND",
            "B2921", "PWR.striker retracted:SHT-BAT",
            "B2924", "PWR.striker retracted:open line",
            "B2926", "PWR.striker retract:open T/out",
            "B2927", "PWR.striker retract:open T/out",
            "B2928", "PWR.striker retract:close T/out",
            "B2929", "PWR.striker retract:close T/out",
            "B2931", "Down latch LH open:short to BAT",
            "B2934", "Down latch LH open:open line",
            "B2936", "Down latch LH open:open timeout",
            "B2937", "Down latch LH open:open timeout",
            "B2938", "Down latch LH open:close timeout",
            "B2939", "Down latch LH open:close timeout",
            "B2941", "Down latch RH open:short to BAT",
            "B2944", "Down latch RH open:open line",
            "B2946", "Down latch RH open:open timeout",
            "B2947", "Down latch RH open:open timeout",
            "B2948", "Down latch RH open:close timeout",
            "B2949", "Down latch RH open:close timeout",
            "B2956", "Side latch LH open:open timeout",
            "B2957", "Side latch LH open:open timeout",
            "B2958", "Side latch LH open:close timeout",
            "B2959", "Side latch LH open:close timeout",
            "B2966", "Side latch RH open:open timeout",
            "B2967", "Side latch RH open:open timeout",
            "B2968", "Side latch RH open:close timeout",
            "B2969", "Side latch RH open:close timeout",
            "B2971", "Trunklid cylinder open:SHT-BAT",
            "B2974", "Trunklid cylinder open:open line",
            "B2976", "Trunklid cylinder open:OP T/out",
            "B2977", "Trunklid cylinder open:OP T/out",
            "B2978", "Trunklid cylinder open:CLS T/out",
            "B2979", "Trunklid cylinder open:CLS T/out",
            "B2981", "Trunklid cylinder close:SHT-BAT",
            "B2984", "Trunklid cylinder close:OPN.line",
            "B2986", "Trunklid cylinder close:OP T/out",
            "B2987", "Trunklid cylinder close:OP T/out",
            "B2988", "Trunklid cylinder close:CL T/out",
            "B2989", "Trunklid cylinder close:CL T/out",
            "B2991", "Main cylinder open:short to BAT",
            "B2994", "Main cylinder open:open line",
            "B2996", "Main cylinder open:open timeout",
            "B2997", "Main cylinder open:open timeout",
            "B2998", "Main cylinder open:close timeout",
            "B2999", "Main cylinder open:close timeout",
            "C1200", "FR wheel speed sensor",
            "C1201", "FR wheel speed sensor signal",
            "C1202", "FR wheel SPD.SNSR.power circuit",
            "C1205", "FL wheel speed sensor",
            "C1206", "FL wheel speed sensor signal",
            "C1207", "FL wheel SPD.SNSR.power circuit",
            "C1210", "RR wheel speed sensor",
            "C1211", "RR wheel speed sensor signal",
            "C1212", "RR wheel SPD.SNSR.power circuit",
            "C1215", "RL wheel speed sensor",
            "C1216", "RL wheel speed sensor signal",
            "C1217", "RL wheel SPD.SNSR.power circuit",
            "C1222", "Wheel SPD.SNSR.power circuit",
            "C1223", "Suspension of SNSR.active check",
            "C1225", "Deviation between wheel speed",
            "C1226", "FR inlet valve",
            "C1231", "FR outlet valve",
            "C1236", "FL inlet valve",
            "C1241", "FL outlet valve",
            "C1246", "RR inlet valve",
            "C1251", "RR outlet valve",
            "C1256", "RL inlet valve",
            "C1261", "RL outlet valve",
            "C1266", "Motor stuck",
            "C1271", "Motor drive circuit",
            "C1273", "Motor drive circuit stuck off",
            "C1274", "Motor drive circuit stuck on",
            "C1276", "Valve power supply circuit",
            "C1278", "Valve power circuit stuck off",
            "C1279", "Valve power circuit stuck on",
            "C1280", "Motor fail safe relay",
            "C1281", "Motor fail safe relay(stuck off)",
            "C1282", "Motor fail safe relay(stuck on)",
            "C1290", "Reverse signal",
            "C1291", "Reverse switch",
            "C1292", "Malfunction of network",
            "C1300", "FR cut valve",
            "C1305", "FR suction valve",
            "C1310", "FL cut valve",
            "C1315", "FL suction valve",
            "C1320", "Data length error(ENG)",
            "C1321", "Data length error(T/M)",
            "C1322", "Data length error(ETACS)",
            "C1330", "Mis-identification ENG.variation",
            "C1331", "Mis-identification T/M variation",
            "C1340", "Stop lamp switch",
            "C1341", "Brake stroke SNS.stuck/low gain",
            "C1342", "Brake stroke SNS.low voltage",
            "C1343", "Brake stroke SNS.high voltage",
            "C1345", "Brake fluid level insufficient",
            "C1350", "Rear inlet valve",
            "C1360", "INCOMP.learn neutral(M/C PRS.S)",
            "C1361", "M/C pressure SNSR.stuck/low gain",
            "C1362", "M/C pressure SNSR.low voltage",
            "C1363", "M/C pressure SNSR.high voltage",
            "C1364", "M/C pressure SNSR.malfunction",
            "C1365", "G sensor power supply",
            "C1366", "Lateral G SNSR.stuck/low gain",
            "C1367", "Lateral G SNSR.low voltage",
            "C1368", "Lateral G SNSR.high voltage",
            "C1371", "Yaw rate SNSR.stuck/low gain",
            "C1372", "Yaw rate SNSR.low voltage",
            "C1373", "Yaw rate SNSR.high voltage",
            "C1375", "Rear outlet valve",
            "C1377", "Comm.error G/Yaw rate sensor",
            "C1378", "Data length error(ASC sensor)",
            "C1379", "Data length error(STR.angle S.)",
            "C1381", "Straight G SNSR.stuck/low gain",
            "C1382", "Straight G SNSR.low voltage",
            "C1383", "Straight G SNSR.high voltage",
            "C1385", "Yaw rate sensor",
            "C1386", "Straight G sensor/G performance",
            "C1387", "Lateral G sensor/G performance",
            "C1388", "Yaw rate sensor active check",
            "C1389", "Straight G sensor active check",
            "C1390", "Lateral G sensor active check",
            "C1391", "INCOMP.learn neutral(Yawrate)",
            "C1392", "INCOMP.learn neutral(Straight G)",
            "C1393", "INCOMP.learn neutral(Lateral G)",
            "C1394", "INCOMP.learn neutral(SAS)",
            "C1395", "INCOMP.Brake fluid filling",
            "C1396", "Engine torque input refusal",
            "C1397", "T/M malfunction(Inhibitor SW)",
            "C1398", "Test mode",
            "C1399", "Drive test incomplete",
            "C1403", "Mode switch failure",
            "C1405", "Inappropriate tire diameter",
            "C1406", "Coupling protection operation",
            "C1408", "Actuator relay failure",
            "C1410", "Sol.abnormal current(initial)",
            "C1411", "Solenoid short circuit(initial)",
            "C1412", "Solenoid disconnection",
            "C1413", "Solenoid short circuit",
            "C1414", "Sol.abnormal current",
            "C1415", "Sol.abnormal current",
            "C1420", "IG SW start POS.circuit low",
            "C1421", "IG SW start POS.circuit high",
            "C1422", "Power supply high voltage",
            "C1423", "Power supply low voltage",
            "C1424", "ECU Internal/Sol. wiring error",
            "C1505", "Steering angle sensor",
            "C1506", "Steering angle sensor error",
            "C1511", "Torque sensor main",
            "C1512", "Torque sensor sub",
            "C1513", "Torque sensor main/sub voltage",
            "C1514", "Torque sensor power supply",
            "C1515", "Torque sensor amplifier circuit",
            "C1521", "Vehicle speed sensor",
            "C1522", "Crank angle sensor",
            "C1531", "Motor terminal voltage",
            "C1532", "Motor current too large",
            "C1533", "Motor over current",
            "C1534", "Motor current too small",
            "C1541", "Fail safe relay stuck ON",
            "C1542", "Fail safe relay stuck OFF",
            "C1551", "Hall-IC output voltage",
            "C1552", "Hall-IC output pattern",
            "C1553", "Optical sensor",
            "C1554", "Speed sensor is out of range",
            "C1555", "Steering angle SNS.out of range",
            "C1606", "RAM",
            "C1607", "ECU failure",
            "C1608", "EEPROM failure",
            "C1609", "ROM",
            "C1620", "ECU incorrect attachment",
            "C1621", "Yaw/G SNS.incorrect attachment",
            "C1640", "Coding not completed",
            "C1641", "Coding data mismatch",
            "C1860", "Power supply high voltage",
            "C1861", "Power supply low voltage",
            "C1862", "G/Yawrate power supply high VOLT",
            "C1863", "G/Yawrate power supply low VOLT.",
            "C1864", "G/Yawrate SNS.power supply VOLT.",
            "C1900", "Tire ID code No registration",
            "C1901", "Vehicle speed signal",
            "C1910", "Transmitter BATT.voltage,Tire1",
            "C1911", "Tire ID reception fail,Tire1",
            "C1912", "Tire air pressure low,Tire1",
            "C1913", "Acceleration sensor,Tire1",
            "C1914", "Tire air pressure sensor,Tire1",
            "C1915", "Transmitter OFF mode,Tire1",
            "C1920", "Transmitter BATT.voltage,Tire2",
            "C1921", "Tire ID reception fail,Tire2",
            "C1922", "Tire air pressure low,Tire2",
            "C1923", "Acceleration sensor,Tire2",
            "C1924", "Tire air pressure sensor,Tire2",
            "C1925", "Transmitter OFF mode,Tire2",
            "C1930", "Transmitter BATT.voltage,Tire3",
            "C1931", "Tire ID reception fail,Tire3",
            "C1932", "Tire air pressure low,Tire3",
            "C1933", "Acceleration sensor,Tire3",
            "C1934", "Tire air pressure sensor,Tire3",
            "C1935", "Transmitter OFF mode,Tire3",
            "C1940", "Transmitter BATT.voltage,Tire4",
            "C1941", "Tire ID reception fail,Tire4",
            "C1942", "Tire air pressure low,Tire4",
            "C1943", "Acceleration sensor,Tire4",
            "C1944", "Tire air pressure sensor,Tire4",
            "C1945", "Transmitter OFF mode,Tire4",
            "C1950", "Transmitter BATT.voltage,Tire5",
            "C1951", "Tire ID reception fail,Tire5",
            "C1952", "Tire air pressure low,Tire5",
            "C1953", "Acceleration sensor,Tire5",
            "C1954", "Tire air pressure sensor,Tire5",
            "C1955", "Transmitter OFF mode,Tire5",
            "P1010", "V.V.T. oil control valve",
            "P1012", "V.V.T. intake camshaft position",
            "P1020", "Oil control valve",
            "P1021", "Oil control Valve open",
            "P1022", "Oil control Valve 2",
            "P1023", "Oil control Valve 2 open",
            "P1025", "Oil control Valve open(Ex)",
            "P1027", "Oil control Valve 2 open(Ex)",
            "P1100", "Intake manifold tuning",
            "P1101", "TCL vacuum solenoid",
            "P1102", "TCL ventilation solenoid",
            "P1103", "Waste gate",
            "P1104", "Waste gate solenoid valve",
            "P1105", "Fuel pressure up solenoid",
            "P1120", "ETV magnet",
            "P1121", "ETV motor relay",
            "P1122", "ETV connector",
            "P1190", "Fuel pressure sensor 2",
            "P1200", "Injector drive",
            "P1201", "Injector drive 2",
            "P1203", "Injector charge problem(low)",
            "P1204", "Injector charge problem(over)",
            "P1210", "Intake throttle valve",
            "P1220", "ETV system",
            "P1221", "ETV motor feedback",
            "P1222", "ETV motor",
            "P1223", "ETV communication",
            "P1224", "ETV Motor 1",
            "P1225", "APS(sub)",
            "P1226", "ETV controller",
            "P1227", "Limp home solenoid",
            "P1228", "ETV motor 2",
            "P1230", "Fuel pump regulator",
            "P1231", "ASC data plausibility",
            "P1232", "Fail safe control",
            "P1233", "TPS(main) plausibility",
            "P1234", "TPS(sub) plausibility",
            "P1235", "AFS plausibility",
            "P1236", "A/D converter",
            "P1237", "APS plausibility",
            "P1238", "AFS plausibility(torque monitor)",
            "P1239", "Engine RPM plausibility",
            "P1240", "ASC retard request plausibility",
            "P1241", "Torque monitor",
            "P1242", "Fail safe control monitor",
            "P1243", "Engine ECU(microcomputer)",
            "P1244", "Engine ECU(RAM check)",
            "P1245", "Engine ECU(RAM check)",
            "P1246", "Engine ECU(LSI communication)",
            "P1272", "Pressure limiter malfunction",
            "P1273", "Supply pump insufficient flow",
            "P1274", "Supply pump protection",
            "P1275", "Supply pump exchange",
            "P1276", "Fuel filter exchange",
            "P1277", "Fuel filter freeze",
            "P1300", "IG timing adjustment terminal",
            "P1301", "IG timing adjustment signal",
            "P1313", "Lean surge",
            "P1320", "IG timing retard insufficient",
            "P1335", "Piston position sensor 1",
            "P1336", "Piston position sensor 2",
            "P1340", "Camshaft position sensor",
            "P1381", "Glow plug relay (+B short)",
            "P1382", "Glow plug relay (GND short)",
            "P1400", "MDP sensor",
            "P1403", "EGR valve 2",
            "P1427", "DPF temperature sensor low",
            "P1428", "DPF temperature sensor high",
            "P1443", "Purge control valve",
            "P1472", "DPF differential PRS.sensor low",
            "P1473", "DPF differential PRS.sensor high",
            "P1474", "TEMP.sensor(for DPF PRS.SNSR) LO",
            "P1475", "TEMP.sensor(for DPF PRS.SNSR) HI",
            "P1496", "Catalytic converter(high TEMP.)",
            "P1497", "DPF system",
            "P1498", "DPF over loading",
            "P1499", "DPF high temperature",
            "P1500", "Alternator field FR terminal",
            "P1506", "ISC rationality low",
            "P1507", "ISC rationality high",
            "P1513", "Remote control engine starter",
            "P1515", "Brake vacuum sensor",
            "P1530", "A/C switch chattering",
            "P1540", "Radiator sensor1 LIN comm.",
            "P1541", "Radiator sensor2 LIN comm.",
            "P1542", "Radiator sensor3 LIN comm.",
            "P1543", "DOR tampering monitor (A)",
            "P1544", "DOR tampering monitor (B)",
            "P1545", "DOR tampering monitor (C)",
            "P1546", "DOR tampering monitor (D)",
            "P1547", "DOR tampering monitor (E)",
            "P1560", "Current sensor 1",
            "P1561", "Current sensor 2",
            "P1562", "Engine room temperature sensor",
            "P1563", "Engine room temperature",
            "P1564", "Auto cruise switch",
            "P1571", "Stop lamp switch",
            "P1574", "ECU",
            "P1575", "Cancel latch",
            "P1580", "Encryption signal error for LIN",
            "P1601", "ECM-TVC ECU communication error",
            "P1602", "System LSI communication",
            "P1603", "Battery backup line",
            "P1604", "Chassis No. not programmed",
            "P1606", "EEPROM fail",
            "P1607", "Battery backup line system(T/M)",
            "P1608", "Battery current sensor circuit",
            "P1609", "Battery current sensor range",
            "P1610", "Immobilizer system",
            "P1615", "Starter fail safe relay",
            "P1620", "Injection pump (TPS)",
            "P1621", "Injection pump (TCV)",
            "P1622", "Injection pump (GE)",
            "P1623", "Injection pump (CSP sensor)",
            "P1624", "Injection pump (Q adjust ROM)",
            "P1625", "Injection Q.adjust valve",
            "P1626", "Injection Q.valve(not coding)",
            "P1705", "Shift actuator",
            "P1706", "Select switch",
            "P1715", "PG assy",
            "P1716", "PG assy",
            "P1720", "Vehicle speed sensor signal line",
            "P1730", "CVT system fail",
            "P1731", "CVT belt slip",
            "P1732", "Line pressure sensor open",
            "P1733", "Line pressure sensor short",
            "P1734", "Line pressure system fail(A)",
            "P1735", "Line pressure system fail(B)",
            "P1736", "Line pressure system fail(C)",
            "P1737", "Line pressure solenoid circuit",
            "P1738", "Primary speed sensor",
            "P1739", "Primary pressure sensor open",
            "P1740", "Primary pressure sensor short",
            "P1741", "CVT shift solenoid",
            "P1742", "CVT clutch solenoid",
            "P1743", "CVT clutch system fail(A)",
            "P1744", "CVT clutch system fail(B)",
            "P1745", "CVT-ABS communication line open",
            "P1746", "CVT cooler bypass valve open",
            "P1750", "Solenoid assy",
            "P1751", "A/T control relay",
            "P1753", "Solenoid1 assy",
            "P1758", "Solenoid2 assy",
            "P1760", "TPS short",
            "P1761", "TPS open",
            "P1762", "TPS fail",
            "P1763", "T/M fluid TEMP.SNSR.",
            "P1764", "T/M fluid TEMP.SNSR.short",
            "P1765", "Crank angle sensor open",
            "P1766", "Input shaft speed sensor",
            "P1767", "Output shaft speed sensor",
            "P1768", "K/D detent switch",
            "P1769", "Stop lamp switch",
            "P1770", "Inhibitor switch open",
            "P1771", "Inhibitor switch short",
            "P1772", "Vehicle speed sensor",
            "P1773", "LR/DIR solenoid",
            "P1774", "UD solenoid",
            "P1775", "2nd solenoid",
            "P1776", "OD solenoid",
            "P1777", "RED solenoid",
            "P1778", "DCC solenoid",
            "P1779", "Gear 1 incorrect ratio",
            "P1780", "Gear 2 incorrect ratio",
            "P1781", "Gear 3 incorrect ratio",
            "P1782", "Gear 4 incorrect ratio",
            "P1783", "Gear 5 incorrect ratio",
            "P1784", "Gear R incorrect ratio",
            "P1785", "Serial communication",
            "P1786", "DCC stuck OFF",
            "P1787", "DCC stuck ON",
            "P1788", "A/T control relay",
            "P1789", "N lamp",
            "P1790", "Battery backup line",
            "P1791", "ECT level input circuit",
            "P1792", "Front wheel speed sensor",
            "P1793", "Rear wheel speed sensor",
            "P1795", "Throttle position input",
            "P1807", "Transfer position sensor",
            "P1810", "F/W solenoid",
            "P1817", "Crank signal inhibition relay",
            "P1820", "Neutral switch 2",
            "P1830", "K/D servo SW open",
            "P1831", "K/D servo SW short",
            "P1832", "Shift solenoid 1 open",
            "P1833", "Shift solenoid 1 short",
            "P1834", "Shift solenoid 2 open",
            "P1835", "Shift solenoid 2 short",
            "P1836", "Pressure control valve open",
            "P1837", "Pressure control valve short",
            "P1838", "DCC/Lock up solenoid open",
            "P1839", "DCC/Lock up solenoid short",
            "P1840", "Shift solenoid GND to short",
            "P1841", "Torque reduction judgment 1",
            "P1842", "Torque reduction judgment 2",
            "P1843", "Shift solenoid 1 stuck ON",
            "P1844", "Shift solenoid 1 stuck OFF",
            "P1845", "Shift solenoid 2 stuck ON",
            "P1846", "Shift solenoid 2 stuck OFF",
            "P1847", "Lock up solenoid stuck ON",
            "P1848", "Lock up solenoid stuck OFF",
            "P1900", "AT ECU fail(Bus off)",
            "P1901", "A/T fail(Engine timeout)",
            "P1902", "A/T fail(Engine fail Info.)",
            "P2009", "Swirl control valve circuit low",
            "P2010", "Swirl control valve circuit high",
            "P2066", "Fuel level sensor(sub)",
            "P2096", "Post catalyst system too lean 1",
            "P2097", "Post catalyst system too rich 1",
            "P2098", "Post catalyst system too lean 2",
            "P2099", "Post catalyst system too rich 2",
            "P2100", "ETV motor circuit(open)",
            "P2101", "ETV motor magneto",
            "P2102", "ETV motor circuit(shorted low)",
            "P2103", "ETV motor circuit(shorted high)",
            "P2108", "ETV processor",
            "P2118", "Throttle actuator motor current",
            "P2119", "Throttle actuator throttle body",
            "P2121", "APS(main) range",
            "P2122", "APS(main) low",
            "P2123", "APS(main) high",
            "P2124", "APS(main) intermittent",
            "P2126", "APS(sub) range",
            "P2127", "APS(sub) low",
            "P2128", "APS(sub) high",
            "P2135", "TPS(main/sub) correlation",
            "P2138", "APS(main/sub) correlation",
            "P2146", "Injector common circuit1 open",
            "P2147", "Injector common circuit low",
            "P2148", "Injector common circuit high",
            "P2149", "Injector common circuit2 open",
            "P2173", "ETV control high air detected",
            "P2176", "ETV control without adaptation",
            "P2191", "System too lean at high load 1",
            "P2192", "System too rich at high load 1",
            "P2193", "System too lean at high load 2",
            "P2194", "System too rich at high load 2",
            "P2195", "Oxygen sensor(front) inactive",
            "P2197", "Oxygen sensor2(front) inactive",
            "P2226", "Barometric pressure sensor",
            "P2227", "Barometric pressure sensor range",
            "P2228", "Barometric pressure sensor low",
            "P2229", "Barometric pressure sensor high",
            "P2252", "O2S(front) negative current low",
            "P2253", "O2S(front) negative current high",
            "P2263", "Boost system monitor",
            "P2413", "EGR system performance",
            "P2454", "DPF differential PRS.sensor low",
            "P2455", "DPF differential PRS.sensor high",
            "P2567", "Radiator sensor thermistor error",
            "U1073", "Bus-Off",
            "U1100", "Engine CAN timeout",
            "U1101", "T/M CAN timeout/Not equipped",
            "U1102", "ASC/TCL/ABS timeout/Not equipped",
            "U1103", "PDC CAN timeout/Not equipped",
            "U1104", "SAS CAN timeout/Not equipped",
            "U1105", "YR/G CAN timeout/Not equipped",
            "U1106", "EPS CAN timeout/Not equipped",
            "U1107", "4WD CAN timeout/Not equipped",
            "U1108", "Meter CAN timeout/Not equipped",
            "U1109", "ETACS CAN timeout/Not equipped",
            "U1110", "A/C CAN timeout/Not equipped",
            "U1111", "Display CAN timeout/Not equipped",
            "U1112", "SRS-ABG CAN timeout/Not equipped",
            "U1113", "Display CAN timeout/Not equipped",
            "U1114", "TPMS CAN timeout/Not equipped",
            "U1116", "KOS CAN timeout/Not equipped",
            "U1117", "IMMOB.CAN timeout/Not equipped",
            "U1120", "Engine(CAN message)",
            "U1121", "T/M(CAN message)",
            "U1122", "ASC/TCL/ABS(CAN message)",
            "U1123", "PDC(CAN message)",
            "U1124", "SAS(CAN message)",
            "U1125", "Yaw rate/G sensor(CAN message)",
            "U1126", "EPS(CAN message)",
            "U1127", "4WD(CAN message)",
            "U1128", "Meter(CAN message)",
            "U1129", "ETACS(CAN message)",
            "U1130", "A/C(CAN message)",
            "U1131", "Display(CAN message)",
            "U1132", "SRS airbag(CAN message)",
            "U1133", "Display(CAN message)",
            "U1136", "KOS(CAN message)",
            "U1190", "No receive fault detect signal",
            "U1200", "SAS parity error",
            "U1201", "Yaw rate sensor parity error",
            "U1202", "Straight G sensor parity error",
            "U1203", "Lateral G sensor parity error",
            "U1204", "SAS message counter error",
            "U1205", "Yaw rate/G message counter error",
            "U1206", "Sleep instruction flag invalid",
            "U1300", "Data Length Error(ID:0E1)",
            "U1301", "Data Length Error(ID:0E3/0E4)",
            "U1302", "Data Length Error(ID:139)",
            "U1303", "Data Length Error(ID:13D)",
            "U1304", "Data Length Error(ID:14D)",
            "U1305", "Data Length Error(ID:152)",
            "U1306", "Data Length Error(ID:159)",
            "U1307", "Data Length Error(ID:16B)",
            "U1308", "Data Length Error(ID:16F)",
            "U1309", "Data Length Error(ID:1B1)",
            "U1310", "Data Length Error(ID:1B5)",
            "U1311", "Data Length Error(ID:1E1)",
            "U1312", "Data Length Error(ID:231)",
            "U1313", "Data Length Error(ID:232)",
            "U1314", "Data Length Error(ID:235)",
            "U1315", "Data Length Error(ID:239)",
            "U1316", "Data Length Error(ID:271)",
            "U1317", "Data Length Error(ID:2F1)",
            "U1318", "Data Length Error(ID:330)",
            "U1319", "Data Length Error(ID:331)",
            "U1320", "Data Length Error(ID:332)",
            "U1321", "Data Length Error(ID:333)",
            "U1322", "Data Length Error(ID:334)",
            "U1323", "Data Length Error(ID:335)",
            "U1324", "Data Length Error(ID:336)",
            "U1325", "Data Length Error(ID:337)",
            "U1326", "Data Length Error(ID:33D)",
            "U1327", "Data Length Error(ID:358)",
            "U1328", "Data Length Error(ID:423)",
            "U1329", "Data Length Error(ID:42F)",
            "U1330", "Data Length Error(ID:443)",
            "U1331", "Data Length Error(ID:445)",
            "U1332", "Data Length Error(ID:447)",
            "U1333", "Data Length Error(ID:570)",
            "U1334", "Data Length Error(ID:573)",
            "U1335", "Data Length Error(ID:584)",
            "U1336", "Data Length Error(ID:586)",
            "U1337", "Data Length Error(ID:587)",
            "U1338", "Data Length Error(ID:521)",
            "U1339", "Data Length Error(ID:100)",
            "U1340", "Data Length Error(ID:100)",
            "U1341", "Data Length Error(ID:300)",
            "U1400", "Data Error(ID:139)",
            "U1401", "Dynamic Range Error(ID:16B)",
            "U1402", "Dynamic Range Error(ID:16F)",
            "U1403", "Dynamic Range Error(ID:271)",
            "U1404", "Dynamic Range Error(ID:14D)",
            "U1405", "Dynamic Range Error(ID:14D/152)",
            "U1406", "Dynamic Range Error(ID:13D)",
            "U1407", "Dynamic Range Error(ID:231)",
            "U1408", "Dynamic Range Error(ID:235)",
            "U1409", "Dynamic Range Error(ID:235)",
            "U1410", "Dynamic Range Error(ID:235)",
            "U1411", "Dynamic Range Error(ID:235)",
            "U1412", "Dynamic Range Error(ID:E1)",
            "U1413", "Dynamic Range Error(ID:E1)",
            "U1414", "Dynamic Range Error(ID:E1)",
            "U1415", "Dynamic Range Error(ID:1B1)",
            "U1416", "Dynamic Range Error(ID:570)",
            "U1417", "Dynamic Range Error(ID:443)",
            "U1418", "Dynamic Range Error(ID:159)",
            "U1419", "Dynamic Range Error(ID:E4/E3)",
            "U1420", "Dynamic Range Error(ID:E4)",
            "U1421", "Dynamic Range Error(ID:E4/E3)",
            "U1422", "Dynamic Range Error(ID:2F1)",
            "U1423", "Dynamic Range Error(ID:570)",
            "U1424", "Dynamic Range Error(ID:570)",
            "U1425", "Dynamic Range Error(ID:570)",
            "U1426", "Dynamic Range Error(ID:573)",
            "U1427", "Dynamic Range Error(ID:573)",
            "U1428", "Dynamic Range Error(ID:423)",
            "U1429", "Dynamic Range Error(ID:423)",
            "U1430", "Dynamic Range Error(ID:445)",
            "U1431", "Dynamic Range Error(ID:445)",
            "U1432", "Dynamic Range Error(ID:445)",
            "U1433", "Data Error(ID:139)",
            "U1434", "Dynamic Range Error(ID:587)",
            "U1435", "Dynamic Range Error(ID:423)",
            "U1436", "Dynamic Range Error(ID:423)",
            "U1437", "Dynamic Range Error(ID:445)",
            "U1438", "Dynamic Range Error(ID:445)",
            "U1439", "Dynamic Range Error(ID:445)",
            "U1440", "Dynamic Range Error(ID:312)",
            "U1441", "Dynamic Range Error(ID:312)",
            "U1442", "Dynamic Range Error(ID:312)",
            "U1443", "Dynamic Range Error(ID:210)",
            "U1504", "Rain light LIN T.out/Not equip",
            "U1507", "LIN transmission error ETACS",
            "U1532", "LIN Rain autolight ECU",
            "U1570", "No bus activity error for LIN",
            "U1600", "MBUSY open",
            "U1601", "MBUSY short",
            "U1602", "MDATA open",
            "U1603", "MDATA short",
            "U1604", "MSCK open",
            "U1605", "MSCK short",
            "U1606", "M-BUS error",
            "U1700", "SWS communication line",
            "U1701", "Column SW SWS timeout",
            "U1702", "Front ECU SWS timeout",
            "U1703", "Sunroof CAN timeout/Not equipped",
            "U1704", "Dr.P/W SW SWS timeout/Not equip",
            "U1705", "Display SWS timeout/Not equipped",
            "U1706", "Corner SNS.SWS timeout/Not equip",
            "U1707", "Power gate SWS timeout/Not equip",
            "U1708", "ETACS SWS timeout",
            "B1000", "Inside temp.sensor performance",
            "B1001", "Inside temperature sensor low",
            "B1002", "Inside temperature sensor high",
            "B1003", "Inside temperature sensor open",
            "B1004", "Inside temperature SNSR.inactive",
            "B1005", "Rear inside TEMP.SNS.performance",
            "B1006", "Rear inside TEMP. sensor low",
            "B1007", "Rear inside TEMP. sensor high",
            "B1008", "Rear inside TEMP. sensor open",
            "B1009", "Rear inside TEMP.sensor inactive",
            "B1010", "Outside temp. sensor performance",
            "B1011", "Outside temperature sensor low",
            "B1012", "Outside temperature sensor high",
            "B1013", "Outside temperature sensor open",
            "B1014", "Outside TEMP. sensor inactive",
            "B1015", "Heater water TEMP.S.performance",
            "B1016", "Heater water TEMP. sensor low",
            "B1017", "Heater water TEMP. sensor high",
            "B1018", "Heater water TEMP. sensor open",
            "B1019", "Heater water TEMP. SNSR.inactive",
            "B1020", "Air thermo sensor performance",
            "B1021", "Air thermo sensor low",
            "B1022", "Air thermo sensor high",
            "B1023", "Air thermo sensor open",
            "B1024", "Air thermo sensor inactive",
            "B1025", "Rear air thermo SNSR.performance",
            "B1026", "Rear air thermo sensor low",
            "B1027", "Rear air thermo sensor high",
            "B1028", "Rear air thermo sensor open",
            "B1029", "Rear air thermo sensor inactive",
            "B1030", "Pressure sensor performance",
            "B1031", "Pressure sensor high",
            "B1032", "Pressure sensor low",
            "B1033", "Pressure sensor open",
            "B1034", "Pressure sensor inactive",
            "B1035", "R.control TEMP. performance",
            "B1036", "R.control temperature high",
            "B1037", "R.control temperature low",
            "B1038", "R.control temperature open",
            "B1039", "R.control temperature inactive",
            "B1040", "A/M damper potentio. performance",
            "B1041", "A/M damper potentiometer high",
            "B1042", "A/M damper potentiometer low",
            "B1043", "A/M damper potentiometer open",
            "B1044", "A/M damper potentio. inactive",
            "B1045", "Air mix damper motor",
            "B1046", "A/M DMPR.travel range too small",
            "B1047", "A/M DMPR.travel range too large",
            "B1050", "R.A/M DMPR.potentio.performance",
    };
    /**
     * 2^29 = 536870912, the width of each of the X and Y fields in a tile key. unpackTileX and
     * unpackTileY take values modulo this to drop the fields above, and packTileKey's zoom cap of
     * 29 keeps every coordinate below it.
     */
    public static final int TILE_LIMIT = (1 << 29);

    public TorqueUtils()
    {
    }

    /**
     * Works in three stages, each announced to progressupdater3. First it writes each non-null
     * preference into a properties file named sharedPreferences in the base directory and has the
     * settings manager save its data there. Then it starts cache maintenance, and finally it zips
     * the whole base directory into the stream opened for uri. Both files are written before
     * zipping so the archive contains them. A failure writing the properties file is only logged
     * and the export goes on; a failure opening or zipping ends in the on-screen error.
     */
    public static final void exportSettingsBackup(Activity activity, Uri uri, Map preferences, ThrottledProgressListener progressupdater3)
    {
        progressupdater3.onValueSet(Translator.translate("Backing up preferences..."), false);
        Properties properties = new Properties();
        // Keys must be Strings. A key of any other type throws ClassCastException here, outside
        // every try block in this method, so it reaches the caller.
        for(Iterator iterator = preferences.keySet().iterator(); iterator.hasNext();)
        {
            String s = (String)iterator.next();
            Object obj = preferences.get(s);
            // Each entry is stored as the value's class, a bar, then its text, so a restore can
            // rebuild the type. A Boolean true becomes "class java.lang.Boolean|true", and an
            // Integer 5 becomes "class java.lang.Integer|5". Null values are skipped, which
            // Properties requires anyway because it rejects null values.
            if(obj != null)
                properties.setProperty(s, String.valueOf(obj.getClass()) + "|" + obj);
        }

        FileOutputStream fileoutputstream = null;
        try
        {
            // The file lies inside the directory zipped below, so it has to exist before the
            // archive is built. FileOutputStream replaces any earlier copy rather than appending.
            fileoutputstream = new FileOutputStream(new File(AndroidUtils.getBaseDir(), "sharedPreferences"));
            // Properties.store writes a "#Shared prefs" header line and a timestamp comment, then
            // one escaped key=value line per entry in ISO 8859-1.
            properties.store(fileoutputstream, "Shared prefs");
            fileoutputstream.flush();
            fileoutputstream.close();
        }
        catch(Throwable throwable)
        {
            ErrorReporter.logThrowable(throwable);
            // Reached only when a step after opening the file failed. On success the stream was
            // already closed inside the try, so this close covers the failure path alone.
            if(fileoutputstream != null)
                try
                {
                    fileoutputstream.close();
                }
                catch(IOException ioexception) { }
        }
        // The PIDs, alarms, logged PIDs and trip counters go into the base directory as
        // torqueConf.dat too, which a restore looks for.
        SettingsManager.saveSettings(true);
        progressupdater3.onValueSet(Translator.translate("Clearing caches..."), false);
        File file = DiskCache.cacheDir;
        DialogUtils.runInBackground(new MaintenanceTask(0));
        progressupdater3.onValueSet(Translator.translate("Creating zip archive..."), false);
        try
        {
            // The stream comes from the activity's content resolver, so uri can point at a
            // document chosen through the system picker. If it cannot be opened, the exception
            // goes to the outer catch and is shown as a failed export.
            OutputStream outputstream = activity.getContentResolver().openOutputStream(uri);
            try
            {
                // The buffer batches the many small writes a zip produces. Closing the
                // ZipOutputStream writes the archive's central directory and also closes the
                // buffered and underlying streams, so the archive is only valid after that close
                // returns.
                ZipOutputStream zipoutputstream = new ZipOutputStream(new BufferedOutputStream(outputstream));
                // An empty prefix puts entries at the archive root, mirroring the base directory's
                // own layout. The progress listener is handed on so zipDirectory can report while
                // it works.
                DialogUtils.zipDirectory(AndroidUtils.getBaseDir(), "", zipoutputstream, progressupdater3);
                zipoutputstream.flush();
                zipoutputstream.close();
            }
            catch(Throwable throwable1)
            {
                // Runs only when building the archive failed. The target stream is closed first so
                // the URI is not left open, and the original error is kept as the one rethrown.
                if(outputstream != null)
                    try
                    {
                        outputstream.close();
                    }
                    catch(Throwable throwable2)
                    {
                        try
                        {
                            // Throwable.addSuppressed is looked up and invoked by reflection,
                            // which attaches the close error to the original error instead of
                            // replacing it. If the lookup or call fails, the close error is simply
                            // dropped and the original still propagates.
                            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(throwable1, throwable2);
                        }
                        catch(Exception exception) { }
                    }
                // The rethrown error goes on to the outer catch, which logs and shows it.
                throw throwable1;
            }
            if(outputstream != null)
                outputstream.close();
        }
        catch(Throwable throwable)
        {
            // Every failure ends here, is logged and is shown as a failed export.
            ErrorReporter.logThrowable(throwable);
            FrontPage.showMessage(1, 3, activity, Translator.translate("Unable to export the file"));
        }
    }

    /**
     * Deletes empty track logs, then writes the track log directory under the torqueLogs prefix
     * and the trip log directory under tripLogs into one zip at uri. Both directories go into the
     * same ZipOutputStream, so the archive is complete only after the second zipDirectory call and
     * the close. A failure in either call leaves a partial target and ends in the on-screen error.
     */
    public static final void exportLogsArchive(Activity activity, Uri uri, ThrottledProgressListener progressupdater3)
    {
        // Throws NullPointerException if AppState.currentMeterTheme is null, before anything is written.
        AppState.currentMeterTheme.getClass();
        TrackLogger.deleteEmptyLogs();
        progressupdater3.onValueSet(Translator.translate("Creating zip archive..."), false);
        try
        {
            OutputStream outputstream = activity.getContentResolver().openOutputStream(uri);
            try
            {
                ZipOutputStream zipoutputstream = new ZipOutputStream(new BufferedOutputStream(outputstream));
                DialogUtils.zipDirectory(TrackLogger.getLogDirectory(), "torqueLogs", zipoutputstream, progressupdater3);
                // Distinct prefixes keep the two sources apart inside the archive. Files with
                // equal relative names under one shared prefix would be duplicate entries, which
                // ZipOutputStream rejects with a ZipException.
                DialogUtils.zipDirectory(TripRecorder.tripLogDir, "tripLogs", zipoutputstream, progressupdater3);
                zipoutputstream.flush();
                zipoutputstream.close();
            }
            catch(Throwable throwable1)
            {
                // Same close-and-attach handling as in exportSettingsBackup: the stream is closed,
                // any close failure is added as suppressed, and the original error is rethrown to
                // the outer catch.
                if(outputstream != null)
                    try
                    {
                        outputstream.close();
                    }
                    catch(Throwable throwable2)
                    {
                        try
                        {
                            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(throwable1, throwable2);
                        }
                        catch(Exception exception) { }
                    }
                throw throwable1;
            }
            if(outputstream != null)
                outputstream.close();
        }
        catch(Throwable throwable)
        {
            // Failures are logged and shown as a failed export.
            ErrorReporter.logThrowable(throwable);
            FrontPage.showMessage(1, 3, activity, Translator.translate("Unable to export the file"));
        }
    }

    /**
     * Two segment arrays match when both are non-null, have the same length, and each pair at the
     * same index has the same command type and the same number of parameters; the numbers
     * themselves are not compared. "M0 0L5 5" and "M9 9L1 1" match. "M0 0L5 5" and "M0 0L1 1 2 2"
     * do not, because the L segments carry two and four numbers. Two empty arrays match.
     */
    public static boolean pathsCompatible(PathSegment apathsegment[], PathSegment apathsegment1[])
    {
        if(apathsegment == null || apathsegment1 == null)
            return false;
        if(apathsegment.length != apathsegment1.length)
            return false;
        for(int i = 0; i < apathsegment.length; i++)
            if(apathsegment[i].type != apathsegment1[i].type || apathsegment[i].params.length != apathsegment1[i].params.length)
                return false;

        return true;
    }

    /**
     * Returns a new array of length i holding the first min(i, af.length) values, with any extra
     * tail left as zero. For af {1,2,3}, i = 2 gives {1,2} and i = 5 gives {1,2,3,0,0}. A negative
     * i throws IllegalArgumentException, and a null af throws NullPointerException when its length
     * is read.
     */
    public static float[] copyFloatArray(float af[], int i)
    {
        if(i < 0)
            throw new IllegalArgumentException();
        int j = af.length;
        if(j < 0)
            throw new ArrayIndexOutOfBoundsException();
        int k = Math.min(i, j);
        float af1[] = new float[i];
        System.arraycopy(af, 0, af1, 0, k);
        return af1;
    }

    /**
     * Reads elements from the parser's current depth until the matching end tag or the end of the
     * document, building an interpolator for each start tag by its element name. If several start
     * tags appear, each overwrites the previous one and the last one built is returned; with none,
     * null comes back. An unknown element name throws RuntimeException. Checked parser exceptions
     * leave unchanged through sneakyThrow, which lets loadInterpolatorResource catch
     * XmlPullParserException and IOException and turn them into Resources.NotFoundException.
     */
    public static Interpolator createInterpolatorFromXml(Context context, XmlResourceParser xmlresourceparser)
    {
        try
        {
            // The depth at entry marks the enclosing element. An END_TAG at or above that depth
            // ends parsing, so the loop never runs into the caller's sibling elements.
            int i = xmlresourceparser.getDepth();
            Interpolator obj = null;
            while(true)
            {
                int j = xmlresourceparser.next();
                if(j == XmlPullParser.END_TAG && xmlresourceparser.getDepth() <= i || j == XmlPullParser.END_DOCUMENT)
                    return obj;
                // Text, comments and end tags inside the element are skipped; only start tags
                // produce an interpolator.
                if(j != XmlPullParser.START_TAG)
                    continue;
                // For a resource parser this attribute view reads from the parser itself, so it
                // reflects the tag just read. Each constructor must take what it needs before
                // next() is called again.
                AttributeSet attributeset = Xml.asAttributeSet(xmlresourceparser);
                String name = xmlresourceparser.getName();
                // Names are matched exactly and case-sensitively. The linear, accelerateDecelerate
                // and bounce forms take no attributes, and only pathInterpolator also receives the
                // parser.
                if(name.equals("linearInterpolator"))
                    obj = new LinearInterpolator();
                else
                if(name.equals("accelerateInterpolator"))
                    obj = new AccelerateInterpolator(context, attributeset);
                else
                if(name.equals("decelerateInterpolator"))
                    obj = new DecelerateInterpolator(context, attributeset);
                else
                if(name.equals("accelerateDecelerateInterpolator"))
                    obj = new AccelerateDecelerateInterpolator();
                else
                if(name.equals("cycleInterpolator"))
                    obj = new CycleInterpolator(context, attributeset);
                else
                if(name.equals("anticipateInterpolator"))
                    obj = new AnticipateInterpolator(context, attributeset);
                else
                if(name.equals("overshootInterpolator"))
                    obj = new OvershootInterpolator(context, attributeset);
                else
                if(name.equals("anticipateOvershootInterpolator"))
                    obj = new AnticipateOvershootInterpolator(context, attributeset);
                else
                if(name.equals("bounceInterpolator"))
                    obj = new BounceInterpolator();
                else
                if(name.equals("pathInterpolator"))
                    obj = new XmlPathInterpolator(context, attributeset, xmlresourceparser);
                else
                    throw new RuntimeException("Unknown interpolator name: " + xmlresourceparser.getName());
            }
        }
        catch(Throwable throwable)
        {
            // At this call T is inferred as RuntimeException, so a checked exception such as
            // XmlPullParserException leaves without a throws clause. The throw keyword only
            // satisfies Java's flow rules, since sneakyThrow itself never returns.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Splits a path data string into one PathSegment per command letter plus its numbers. For
     * example, "M10,20L30-40z" gives M {10,20}, L {30,-40} and z {}. A null string gives null and
     * an empty string gives an empty array. A number that does not parse throws RuntimeException
     * quoting the segment it came from.
     */
    public static PathSegment[] parsePathData(String s)
    {
        if(s == null)
            return null;
        ArrayList arraylist = new ArrayList();
        // Starting at 1 keeps the first character, expected to be the initial command, inside the
        // first segment. The scan then looks for the next letter after it.
        int i = 1;
        int j = 0;
        for(; i < s.length(); i++)
        {
            // advance to the next command letter (exponent markers are not commands)
            for(; i < s.length(); i++)
            {
                char c = s.charAt(i);
                // (c - 90) * (c - 65) <= 0 holds exactly when c lies between 'A' (65) and 'Z'
                // (90), and the second product does the same for 'a' to 'z'. 'e' and 'E' are left
                // out because they mark an exponent inside a number such as 1e-3, not a command.
                if(((c - 90) * (c - 65) <= 0 || (c - 122) * (c - 97) <= 0) && c != 'e' && c != 'E')
                    break;
            }

            // Trimming puts the command letter at s1.charAt(0); a segment made only of whitespace
            // is skipped.
            String s1 = s.substring(j, i).trim();
            if(s1.length() > 0)
            {
                float afloat[];
                // Close-path commands carry no numbers, so z and Z get an empty array without any
                // parsing.
                if(s1.charAt(0) != 'z' && s1.charAt(0) != 'Z')
                {
                    try
                    {
                        // Sized to the segment length as an upper bound, since every number takes
                        // at least one character. copyFloatArray trims it to count once the loop
                        // ends.
                        float af[] = new float[s1.length()];
                        int l = s1.length();
                        // Index 0 is the command letter, so number scanning starts at 1. Each pass
                        // of the loop below reads one number starting at k.
                        int k = 1;
                        int count = 0;
                        while(k < l)
                        {
                            int j1 = k;
                            boolean exponential = false;
                            boolean secondDot = false;
                            boolean separator = false;
                            boolean endsWithNegOrDot = false;
                            for(; j1 < s1.length(); j1++)
                            {
                                char c1 = s1.charAt(j1);
                                boolean previousExponential = exponential;
                                exponential = false;
                                switch(c1)
                                {
                                case ' ':
                                case ',':
                                    separator = true;
                                    break;

                                case '-':
                                    // A minus starts a new number unless it is the first character
                                    // of the current one or directly follows an exponent marker.
                                    // So "10-5" yields 10 and -5, while "1e-5" stays a single
                                    // number.
                                    if(j1 != k && !previousExponential)
                                    {
                                        separator = true;
                                        endsWithNegOrDot = true;
                                    }
                                    break;

                                case '.':
                                    // A second dot in the same number starts a new one, so "0.5.5"
                                    // reads as 0.5 and .5, as compact path syntax allows.
                                    if(!secondDot)
                                    {
                                        secondDot = true;
                                    } else
                                    {
                                        separator = true;
                                        endsWithNegOrDot = true;
                                    }
                                    break;

                                case 'E':
                                case 'e':
                                    // exponential is true only for the character right after E or
                                    // e, carried over as previousExponential. A minus two
                                    // characters later splits the number again.
                                    exponential = true;
                                    break;

                                default:
                                    break;
                                }
                                if(separator)
                                    break;
                            }

                            // An empty run, such as the space in ", " between two numbers,
                            // produces no number.
                            if(k < j1)
                            {
                                af[count] = Float.parseFloat(s1.substring(k, j1));
                                count++;
                            }
                            // When the run ended at a minus or a dot, that character starts the
                            // next number and is kept; a space or comma is stepped over. Trace of
                            // "M10-5.5.5": 10 ends at the minus, -5.5 ends at the second dot, then
                            // .5 runs to the end, giving {10, -5.5, 0.5}.
                            if(endsWithNegOrDot)
                                k = j1;
                            else
                                k = j1 + 1;
                        }
                        afloat = copyFloatArray(af, count);
                    }
                    catch(NumberFormatException numberformatexception)
                    {
                        // Float.parseFloat's error is wrapped with the whole segment text. For
                        // example, "L1,#" fails on "#" and reports error in parsing "L1,#".
                        throw new RuntimeException(Helpers.concatThree("error in parsing \"", s1, "\""), numberformatexception);
                    }
                } else
                {
                    afloat = new float[0];
                }
                // The command letter keeps its case, which in path syntax separates absolute from
                // relative coordinates.
                arraylist.add(new PathSegment(s1.charAt(0), afloat));
            }
            // j moves to the command letter just found, which begins the next segment.
            j = i;
        }

        // When the string ends with a command letter, the outer loop stops with j on that letter
        // and i one past it. The letter is then added here with no numbers, as the Z of "M0 0Z"
        // is. When the last segment has numbers, j already equals the length and nothing is added.
        if(i - j == 1 && j < s.length())
        {
            char c2 = s.charAt(j);
            float af1[] = new float[0];
            arraylist.add(new PathSegment(c2, af1));
        }
        return (PathSegment[])arraylist.toArray(new PathSegment[arraylist.size()]);
    }

    /**
     * Parses the string and draws the segments into a new Path; null input returns null. Errors
     * raised while drawing are wrapped with the whole string, while parse errors from
     * parsePathData pass through carrying only the segment text.
     */
    public static Path createPath(String s)
    {
        Path path = new Path();
        PathSegment apathsegment[] = parsePathData(s);
        if(apathsegment != null)
        {
            try
            {
                PathSegment.toPath(apathsegment, path);
                return path;
            }
            catch(RuntimeException runtimeexception)
            {
                throw new RuntimeException(Helpers.concatTwo("Error in parsing ", s), runtimeexception);
            }
        }
        return null;
    }

    /**
     * Skips the first ten characters of a response line, removes spaces, and reads the first two
     * hex bytes big-endian. "1A F8" after the prefix gives 0x1A*256 + 0xF8 = 26*256 + 248 = 6904.
     * Missing bytes read as -1, so an empty remainder gives -1*256 + -1 = -257 rather than an
     * error. A line shorter than ten characters throws StringIndexOutOfBoundsException.
     */
    public static float parseHexWordFloat(String s)
    {
        String s1 = s.substring(10).replace(" ", "");
        return (float)parseHexByteAt(s1, 0) * 256F + (float)parseHexByteAt(s1, 1);
    }

    /**
     * Same prefix handling but only the first byte: "7B" gives 123, and no data gives -1.
     */
    public static float parseHexByteFloat(String s)
    {
        return parseHexByteAt(s.substring(10).replace(" ", ""), 0);
    }

    /**
     * Reads byte number i, the two characters at 2i and 2i+1, as hex: for "1AF8", i = 1 gives 0xF8
     * = 248. An index past the end or below zero returns -1 without logging. Non-hex text such as
     * "ZZ", or a null string, is logged and also returns -1, so callers cannot tell the cases
     * apart.
     */
    public static final int parseHexByteAt(String s, int i)
    {
        int k = i * 2;
        int j = k + 2;
        try
        {
            if(j > s.length())
                return -1;
            if(i < 0)
                return -1;
            return Integer.parseInt(s.substring(k, j), 16);
        }
        catch(Throwable throwable)
        {
            ErrorReporter.logThrowable(throwable);
            return -1;
        }
    }

    /**
     * Returns a new array holding a new PathSegment built by the copy constructor from each
     * element. Null gives null, and an empty array gives a new empty one.
     */
    public static PathSegment[] deepCopyPathData(PathSegment apathsegment[])
    {
        if(apathsegment == null)
            return null;
        PathSegment apathsegment1[] = new PathSegment[apathsegment.length];
        for(int i = 0; i < apathsegment.length; i++)
            apathsegment1[i] = new PathSegment(apathsegment[i]);

        return apathsegment1;
    }

    /**
     * Writes the messages that own the given CAN PIDs as DBC-style text. A first pass collects, in
     * first-seen order and without duplicates, the messages, receiver names, attributes and
     * comments reached from each PID. The second pass writes the header, the symbol list, the node
     * list, one BO_ block per message with all its signals, then BA_DEF_ and CM_ lines. Nothing is
     * flushed or closed, so the caller owns the stream.
     */
    public static final void writeDbcDatabase(OutputStream outputstream, ArrayList arraylist)
        throws IOException
    {
        // NumberFormat.getInstance uses the device's default locale, so the decimal separator
        // follows the device. With grouping off, 16384 prints plainly. With the default maximum of
        // three fraction digits, 0.125 prints as 0.125 and 0.0001 rounds to 0.
        NumberFormat numberformat = NumberFormat.getInstance();
        numberformat.setMinimumFractionDigits(0);
        numberformat.setGroupingUsed(false);
        // arraylist1 collects messages, arraylist2 attributes, arraylist3 comments and arraylist4
        // receiver names; the order of each list sets the output order.
        ArrayList arraylist1 = new ArrayList();
        ArrayList arraylist2 = new ArrayList();
        ArrayList arraylist3 = new ArrayList();
        ArrayList arraylist4 = new ArrayList();
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext();)
        {
            // The list is raw, so each element is cast here and must be a CANPID.
            CANPID canpid = (CANPID)iterator.next();
            // Dereferences source and session, so a PID missing either throws NullPointerException
            // during collection, before any line is written.
            canpid.source.session.getClass();
            CanPidHolder canpidholder = canpid.source;
            CanBusSession busprotocol = canpidholder.session;
            // contains compares by equals, so a message is listed once even when several of its
            // PIDs were passed in.
            if(!arraylist1.contains(busprotocol))
                arraylist1.add(busprotocol);
            // Only receivers of the passed-in signals go into the BU_ node list. Other signals of
            // the same message are still written below, but their receivers are not added here.
            ArrayList receivers = canpidholder.receivers;
            if(receivers != null)
            {
                for(Iterator iterator1 = receivers.iterator(); iterator1.hasNext();)
                {
                    String s1 = (String)iterator1.next();
                    if(!arraylist4.contains(s1))
                        arraylist4.add(s1);
                }

            }
            // Attributes and comments can hang off either the message or the signal. Both feed
            // shared lists, so one reachable from several PIDs is written once.
            DbcAttribute dbcattribute = busprotocol.attribute;
            if(dbcattribute != null && !arraylist2.contains(dbcattribute))
                arraylist2.add(busprotocol.attribute);
            DbcAttribute dbcattribute1 = canpidholder.attribute;
            if(dbcattribute1 != null && !arraylist2.contains(dbcattribute1))
                arraylist2.add(dbcattribute1);
            DbcComment dbccomment = busprotocol.comment;
            if(dbccomment != null && !arraylist3.contains(dbccomment))
                arraylist3.add(busprotocol.comment);
            DbcComment dbccomment1 = canpidholder.comment;
            if(dbccomment1 != null && !arraylist3.contains(dbccomment1))
                arraylist3.add(dbccomment1);
        }

        // The VERSION line and the NS_ keyword list are fixed text written ahead of BS_ and BU_,
        // the order in which DBC files declare them.
        writeLine(outputstream, "VERSION \"Exported from Torque Pro v1.12.108\";");
        writeLine(outputstream, "");
        writeLine(outputstream, "");
        writeLine(outputstream, "NS_ :");
        writeLine(outputstream, "    NS_DESC_");
        writeLine(outputstream, "    CM_");
        writeLine(outputstream, "    BA_DEF_");
        writeLine(outputstream, "    BA_");
        writeLine(outputstream, "    VAL_");
        writeLine(outputstream, "    CAT_DEF_");
        writeLine(outputstream, "    CAT_");
        writeLine(outputstream, "    FILTER");
        writeLine(outputstream, "    BA_DEF_DEF_");
        writeLine(outputstream, "    EV_DATA_");
        writeLine(outputstream, "    ENVVAR_DATA_");
        writeLine(outputstream, "    SGTYPE_");
        writeLine(outputstream, "    SGTYPE_VAL_");
        writeLine(outputstream, "    BA_DEF_SGTYPE_");
        writeLine(outputstream, "    BA_SGTYPE_");
        writeLine(outputstream, "    SIG_TYPE_REF_");
        writeLine(outputstream, "    VAL_TABLE_");
        writeLine(outputstream, "    SIG_GROUP_");
        writeLine(outputstream, "    SIG_VALTYPE_");
        writeLine(outputstream, "    SIGTYPE_VALTYPE_");
        writeLine(outputstream, "    BO_TX_BU_");
        writeLine(outputstream, "    BA_DEF_REL_");
        writeLine(outputstream, "    BA_REL_");
        writeLine(outputstream, "    BA_DEF_DEF_REL_");
        writeLine(outputstream, "    BU_SG_REL_");
        writeLine(outputstream, "    BU_EV_REL_");
        writeLine(outputstream, "    BU_BO_REL_");
        writeLine(outputstream, "    SG_MUL_VAL_");
        writeLine(outputstream, "");
        writeLine(outputstream, "BS_:");
        writeLine(outputstream, "");
        // Receiver names are joined with single spaces and trimmed, so an empty set writes "BU_: "
        // with nothing after it.
        String s = "";
        for(Iterator iterator2 = arraylist4.iterator(); iterator2.hasNext();)
            s = s + " " + (String)iterator2.next();
        writeLine(outputstream, "BU_: " + s.trim());
        writeLine(outputstream, "");
        writeLine(outputstream, "");
        // Messages come out in the order their first PID appeared in the input list.
        for(Iterator iterator1 = arraylist1.iterator(); iterator1.hasNext();)
        {
            CanBusSession busprotocol = (CanBusSession)iterator1.next();
            // Message header line: id, name, data length and sender, for example "BO_ 256 Engine:
            // 8 ECU".
            writeLine(outputstream, "BO_ " + busprotocol.messageId + " " + busprotocol.name + ": " + busprotocol.dlc + " " + busprotocol.sender);
            // Every signal of the message is written, not only those whose PIDs were passed in, so
            // each BO_ block describes the whole message.
            Iterator iterator3 = busprotocol.signals.iterator();
            while(iterator3.hasNext())
            {
                CanPidHolder canpidholder1 = (CanPidHolder)iterator3.next();
                String s2;
                // In DBC byte order, 1 marks little-endian (Intel) and 0 big-endian (Motorola);
                // the next mark is - for signed and + for unsigned.
                if(canpidholder1.littleEndian)
                    s2 = "1";
                else
                    s2 = "0";
                String s3;
                if(canpidholder1.signed)
                    s3 = "-";
                else
                    s3 = "+";
                // A null receiver list writes the signal with no receivers after its unit.
                Iterator iterator5 = canpidholder1.receivers == null ? null : canpidholder1.receivers.iterator();
                String s4 = "";
                while(iterator5 != null && iterator5.hasNext())
                    s4 = s4 + " " + (String)iterator5.next();
                s4 = s4.trim();
                // A signal line reads, for example, " SG_ Rpm : 24|16@1+ (0.25,0) [0|16383.75]
                // "rpm" ECU", with scale, offset and limits formatted by numberformat.
                writeLine(outputstream, " SG_ " + canpidholder1.name + " : " + canpidholder1.startBit + "|" + canpidholder1.bitLength + "@" + s2 + s3 + " (" + numberformat.format(canpidholder1.scale) + "," + numberformat.format(canpidholder1.offset) + ") [" + numberformat.format(canpidholder1.minValue) + "|" + numberformat.format(canpidholder1.maxValue) + "] \"" + canpidholder1.unit + "\" " + s4);
            }
            // A blank line closes each BO_ block.
            writeLine(outputstream, "");
        }

        // Attribute definitions follow all message blocks, one per collected attribute: object
        // type, quoted name, value type and range, ended by a semicolon.
        for(Iterator iterator4 = arraylist2.iterator(); iterator4.hasNext();)
        {
            DbcAttribute dbcattribute = (DbcAttribute)iterator4.next();
            writeLine(outputstream, "BA_DEF_ " + dbcattribute.object + " \"" + dbcattribute.attrName + "\" " + dbcattribute.valueType + " " + dbcattribute.valueRange + ";");
        }

        // Comments come last, one CM_ line per collected comment with its kind, id, name and
        // quoted text.
        for(Iterator iterator6 = arraylist3.iterator(); iterator6.hasNext();)
        {
            DbcComment dbccomment = (DbcComment)iterator6.next();
            writeLine(outputstream, "CM_ " + dbccomment.kind + " " + dbccomment.id + " " + dbccomment.name + " \"" + dbccomment.text + "\";");
        }
    }

    /**
     * Encodes with the platform default charset and ends each line with a bare \n. Each call
     * writes straight to the stream, so any buffering is up to the caller.
     */
    public static final void writeLine(OutputStream outputstream, String s)
        throws IOException
    {
        outputstream.write(s.getBytes());
        outputstream.write("\n".getBytes());
    }

    /**
     * A cast to int truncates toward zero, which for negative non-integers is one too high, so the
     * result is lowered by one. -2.5 casts to -2, and since -2 > -2.5 the method returns -3, while
     * 2.5 returns 2. Values beyond the int range saturate in the cast, so 1e10 returns
     * Integer.MAX_VALUE, and NaN returns 0.
     */
    public static int floorToInt(double d)
    {
        int i = (int)d;
        if((double)i > d)
            i--;
        return i;
    }

    /**
     * From API 17 the platform resolves START and END against layout direction j. Below that,
     * -8388609 is ~0x00800000, the relative-direction flag. Clearing it turns START into LEFT and
     * END into RIGHT, and j is ignored.
     */
    public static int getAbsoluteGravityCompat(int i, int j)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return Gravity.getAbsoluteGravity(i, j);
        else
            return i & -8388609;
    }

    /**
     * Reads colour attribute s at index i, but only if the parser's element carries it in the
     * android namespace. TypedValue types 28 to 31 are the inline colour forms (#aarrggbb,
     * #rrggbb, #argb, #rgb), returned directly as the int in data. Anything else is loaded as a
     * colour resource with the given theme. A missing attribute, a failed load or a null result
     * all give a value with colour 0.
     */
    public static ColorStateValue readResourceColor(TypedArray typedarray, XmlPullParser xmlpullparser, Resources.Theme theme, String s, int i)
    {
        if(hasAndroidAttribute(xmlpullparser, s))
        {
            TypedValue typedvalue = new TypedValue();
            typedarray.getValue(i, typedvalue);
            if(typedvalue.type >= 28 && typedvalue.type <= 31)
                return new ColorStateValue(null, null, typedvalue.data);
            Resources resources = typedarray.getResources();
            int j = typedarray.getResourceId(i, 0);
            ColorStateValue colorstatevalue = null;
            try
            {
                colorstatevalue = ColorStateValue.fromResource(resources, j, theme);
            }
            catch(Exception exception)
            {
                // an unreadable color resource falls back to the default below
            }
            if(colorstatevalue != null)
                return colorstatevalue;
        }
        return new ColorStateValue(null, null, 0);
    }

    /**
     * Returns null when the android-namespace attribute s is missing from the parser's element. A
     * value that typedarray would supply from a style or theme is then ignored here.
     */
    public static String getStringAttribute(TypedArray typedarray, XmlResourceParser xmlresourceparser, String s, int i)
    {
        if(!hasAndroidAttribute(xmlresourceparser, s))
            return null;
        else
            return typedarray.getString(i);
    }

    /**
     * Checks only the current XML element, by local name in the android namespace; values that
     * come from styles or themes do not count.
     */
    public static boolean hasAndroidAttribute(XmlPullParser xmlpullparser, String s)
    {
        return xmlpullparser.getAttributeValue("http://schemas.android.com/apk/res/android", s) != null;
    }

    /**
     * Converts CIE lightness L* to an opaque gray. Below 1 it returns opaque black, and above 99
     * it returns -1, which is 0xFFFFFFFF, opaque white. Otherwise fy = (L* + 16) / 116, and Y's
     * factor is fy³ when L* > 8, else L* / 903.2963. For L* = 50, fy = 0.5690 and fy³ = 0.1842, so
     * Y = 18.42 after scaling by the white point.
     */
    public static int lightnessToArgb(float f)
    {
        if(f < 1.0F)
            return 0xff000000;
        if(f > 99F)
            return -1;
        float f1 = (f + 16F) / 116F;
        float f2;
        if(f > 8F)
            f2 = f1 * f1 * f1;
        else
            f2 = f / 903.2963F;
        // X and Z use fy³ above 0.008856452 and (fy*116 - 16)/903.2963 below it, and both equal
        // Y's factor in every range. For L* = 5, fy³ = 0.00593 falls below the cut, and 116*fy -
        // 16 is 5 again, giving 5/903.2963 like Y. The three factors therefore scale the white
        // point equally, and xyzToRgb receives a neutral colour.
        float f3 = f1 * f1 * f1;
        boolean flag = f3 > 0.008856452F;
        float f4;
        if(flag)
            f4 = f3;
        else
            f4 = (f1 * 116F - 16F) / 903.2963F;
        float f5;
        if(flag)
            f5 = f3;
        else
            f5 = (f1 * 116F - 16F) / 903.2963F;
        return ColorUtil.xyzToRgb(f4 * D65_WHITE_POINT[0], f2 * D65_WHITE_POINT[1], f5 * D65_WHITE_POINT[2]);
    }

    /**
     * Maps an 8-bit sRGB channel to linear light on a 0 to 100 scale with the sRGB transfer curve.
     * At or below 0.04045 of full scale it divides by 12.92; above that it raises (f +
     * 0.055)/1.055 to the power 2.4. A channel of 10 gives 0.0392/12.92, about 0.30; 128 gives
     * about 21.59; 255 gives exactly 100. Inputs outside 0 to 255 are not clamped.
     */
    public static float srgbChannelToLinearPercent(int i)
    {
        float f = (float)i / 255F;
        float f1;
        if(f <= 0.04045F)
            f1 = f / 12.92F;
        else
            f1 = (float)Math.pow((f + 0.055F) / 1.055F, 2.4000000953674316D);
        return 100F * f1;
    }

    /**
     * Y of L* = 50 on the 0 to 100 scale: ((50 + 16)/116)³ × 100 = 0.5690³ × 100, about 18.42, the
     * same value lightnessToArgb uses for 50.
     */
    public static float midGrayLuminance()
    {
        return (float)Math.pow((50D + 16D) / 116D, 3D) * 100F;
    }

    /**
     * On API 21 and later the platform loader handles every id. Earlier, the three material
     * interpolator ids are answered with a FixedInterpolator built with index 0, 1 or 2, and any
     * other id is parsed from its animation XML by createInterpolatorFromXml. Parser and I/O
     * errors become Resources.NotFoundException naming the id in hex, so id 255 reads "#0xff". The
     * parser is closed on both the success and the failure path.
     */
    public static Interpolator loadInterpolatorResource(Context context, int i)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return AnimationUtils.loadInterpolator(context, i);
        XmlResourceParser xmlresourceparser = null;
        Interpolator interpolator;
        try
        {
            try
            {
                // the material interpolators are built locally on older platforms
                if(i == android.R.interpolator.fast_out_linear_in)
                    return new FixedInterpolator(0);
                if(i == android.R.interpolator.fast_out_slow_in)
                    return new FixedInterpolator(1);
                if(i == android.R.interpolator.linear_out_slow_in)
                    return new FixedInterpolator(2);
                // getAnimation throws Resources.NotFoundException for an unknown id. It passes
                // through both catches unchanged with xmlresourceparser still null, so no close is
                // attempted.
                xmlresourceparser = context.getResources().getAnimation(i);
                context.getResources();
                context.getTheme();
                interpolator = createInterpolatorFromXml(context, xmlresourceparser);
            }
            catch(Exception exception)
            {
                // Only the checked parsing errors, which arrive here through
                // createInterpolatorFromXml's sneakyThrow, are wrapped. RuntimeExceptions, such as
                // an unknown interpolator name, are rethrown as they are.
                if(exception instanceof XmlPullParserException || exception instanceof IOException)
                {
                    Resources.NotFoundException notfoundexception = new Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(i));
                    notfoundexception.initCause(exception);
                    throw notfoundexception;
                }
                throw exception;
            }
        }
        catch(Throwable throwable)
        {
            // Covers every failure after the parser was opened. The three early returns above
            // happen before any parser exists, so they leave nothing to close.
            if(xmlresourceparser != null)
                xmlresourceparser.close();
            throw throwable;
        }
        // Reached only after a successful parse; closing releases the XML resource before the
        // interpolator is returned.
        xmlresourceparser.close();
        return interpolator;
    }

    /**
     * Builds a frame from hex payload s: a fixed three-byte prefix, a length byte of s.length()/2,
     * the payload, then a checksum byte. For s = "21" with length byte 01, the sum is
     * 0x80+0x10+0xF0+0x01+0x21 = 418, and 418 % 256 = 162 = 0xA2, giving bytes 80 10 F0 01 21 A2.
     * The finished hex string is logged before conversion.
     */
    public static byte[] buildHexFrameBytes(String s)
    {
        String s1 = "8010F0" + DialogUtils.toHexByte(s.length() / 2) + s;
        StringBuilder stringbuilder = Helpers.newBuilder(s1);
        int i = 0;
        // The checksum sums every byte before it, the prefix and length included. A non-hex pair
        // counts as -1 here through parseHexByteAt, while the conversion loop below throws
        // NumberFormatException for it.
        for(int j = 0; j < s1.length() / 2; j++)
            i += parseHexByteAt(s1, j);

        // i % 256 keeps only the low byte of the sum, so the checksum wraps instead of overflowing
        // the single hex byte appended.
        String s2 = stringbuilder.append(DialogUtils.toHexByte(i % 256)).toString();
        AppState.logger.logLine(s2, true);
        // The payload must have even length. An odd-length string leaves one trailing character,
        // and substring(0, 2) on it throws StringIndexOutOfBoundsException.
        byte abyte[] = new byte[s2.length() / 2];
        int j = 0;
        while(s2.length() > 0)
        {
            abyte[j] = (byte)Integer.parseInt(s2.substring(0, 2), 16);
            s2 = s2.substring(2);
            j++;
        }
        return abyte;
    }

    /**
     * Without a theme, only values written directly in the attribute set resolve. With a theme,
     * theme attributes and styles apply too, with no default style attribute or resource (both 0).
     */
    public static TypedArray obtainStyledAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeset, int ai[])
    {
        if(theme == null)
            return resources.obtainAttributes(attributeset, ai);
        return theme.obtainStyledAttributes(attributeset, ai, 0, 0);
    }

    /**
     * Packs zoom i, x j and y k into one long: zoom in bits 58 and up, x in bits 29 to 57, y in
     * bits 0 to 28. Zoom must be 0 to 29, and x and y must lie in 0 to 2^zoom − 1, otherwise
     * IllegalArgumentException. For zoom 3, x 5 and y 2 the key is 3·2^58 + 5·2^29 + 2. Since
     * 29·2^58 is still below 2^63, every key is non-negative.
     */
    public static long packTileKey(int i, int j, int k)
    {
        // The zoom error passes i twice, so its message shows the zoom as both the value and the
        // zoom.
        if(i < 0 || i > 29)
            throwTileIndexError("Zoom", i, i);
        // 1 << i is an int shift; with i at most 29 it stays positive. At zoom 0 the limit is 1,
        // so only tile 0,0 exists.
        long l = 1 << i;
        if(j < 0 || (long)j >= l)
            throwTileIndexError("X", i, j);
        if(k >= 0 && (long)k < l)
            return ((long)i << 58) + ((long)j << 29) + (long)k;
        // throwTileIndexError always throws, so the return after it is never reached; Java
        // requires it because it cannot see that the call does not return.
        throwTileIndexError("Y", i, k);
        return 0L;
    }

    /**
     * Shifting right by 29 leaves zoom above x, and modulo 2^29 removes the zoom. For the zoom 3
     * key above, (3·2^29 + 5) % 2^29 = 5.
     */
    public static int unpackTileX(long l)
    {
        return (int)((l >> 29) % (long)TILE_LIMIT);
    }

    /**
     * Modulo 2^29 keeps the low 29 bits, the y field: 2 for the zoom 3, x 5, y 2 key.
     */
    public static int unpackTileY(long l)
    {
        return (int)(l % (long)TILE_LIMIT);
    }

    /**
     * Always throws. The message names the field, its value and the zoom, for example
     * "MapTileIndex: X (9) is too big (zoom=3)".
     */
    public static void throwTileIndexError(String s, int i, int j)
    {
        throw new IllegalArgumentException("MapTileIndex: " + s + " (" + j + ") is too big (zoom=" + i + ")");
    }

    /**
     * The zoom is the key shifted right by 58 and needs no masking, since nothing lies above it.
     * The zoom 3, x 5, y 2 key gives "/3/5/2".
     */
    public static String tileKeyToPath(long l)
    {
        return "/" + (int)(l >> 58) + "/" + unpackTileX(l) + "/" + unpackTileY(l);
    }

    /**
     * The three abstract methods have no body here; a concrete subclass defines them, and none of
     * the static helpers above call them.
     */
    public abstract Object handleIntent(Intent intent, int i);

    public abstract void onCompleted(EmojiRepo emojirepo);

    public abstract void onError(Throwable throwable);

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so no cast runs and the original throwable
        // propagates unchanged, whether checked or not. Callers choose T, and here it is inferred
        // as RuntimeException.
        throw (T)thrown;
    }

}
