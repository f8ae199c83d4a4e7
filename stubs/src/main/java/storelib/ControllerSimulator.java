/* Stand-in for the RAID controllers (a device) that the storelib library drives; not the real
 * library. The JNI shim libstorelibjni hands every native call of StorelibPlugin and SystemInfo
 * to the static methods here, which drive one controller set; the CIM plugin stand-in keeps
 * another set for each CIMOM address. Each set keeps controllers of three families (MegaRAID,
 * IR, IR2) with their physical drives, enclosures, connectors, virtual drives and event log, the
 * AEN registrations, and answers each storelib packet from that state: status int @0, command
 * type @4, command @5, controller id @8, data from @44. The controllers and the events to raise
 * come from a settings file: for the library the one named by the system property
 * storelib.settings, else storelib.properties in the working folder, else the defaults below.
 * Like a controller's, the event logs outlive a restart: closing writes them to the set's state
 * file (for the library the settings name + ".state"), and the next start reads them back. */
package storelib;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class ControllerSimulator
{
    /* Raised when a virtual drive gets a snapshot; argument: the drive's target id. */
    public static final int SNAPSHOT_EVENT = 0x17E;
    /* Raised when the controller's clock is set; argument: the new time. */
    public static final int TIME_SET_EVENT = 0x17F;
    /* The argument type of each event code that has arguments: 1 virtual drive, 2 physical
     * drive, 3 virtual-drive bitmap, 4 time. */
    private static final Map<Integer, Integer> ARG_TYPES = Map.of(0x8D, 2, 0x17D, 3, SNAPSHOT_EVENT, 1, TIME_SET_EVENT, 4);
    private static final String[] FAMILY_NAMES = { "MegaRAID", "IR", "IR2" };
    private static final int DATA = 44;
    private static final int EVENT_DETAIL = 12;
    private static final String[] FAMILIES = { "megaraid", "ir", "ir2" };

    static class Event
    {
        int seq, time, code, argType;
        byte[] args = new byte[96];
    }

    static class Controller
    {
        int id, family, pds, enclosures, connectors, bootSeq, shutdownSeq;
        boolean enclosureEnumeration;
        String name, serial, packageVersion, fwVersion, biosVersion;
        List<String> vdStates = new ArrayList<>();
        List<String> refused;
        int[] snapshots;
        List<Event> log = new ArrayList<>();
        long clockOffset;
        Drives drives;
    }

    static class Registration
    {
        int id, nextSeq;
        long activeAt;
        Controller controller;
    }

    /* The controllers that the storelib library (the JNI shim's static calls) drives. */
    private static ControllerSimulator library;

    private final Map<Integer, Controller> controllers = new LinkedHashMap<>();
    private final Map<Integer, Registration> registrations = new LinkedHashMap<>();
    private int nextRegistrationId = 1;
    private boolean running;
    private Timer timer;
    private int systemType;
    private String stateFile;

    public static synchronized boolean init()
    {
        String name = System.getProperty("storelib.settings", "storelib.properties");
        library = new ControllerSimulator(name, name + ".state");
        return true;
    }

    public static boolean exit()
    {
        return library.close();
    }

    public static void stopCallbacks()
    {
        library.stop();
    }

    public static int systemType()
    {
        return library.systemType;
    }

    public static boolean nextEvent(byte[] buff) throws InterruptedException
    {
        return library.awaitEvent(buff);
    }

    public static boolean processCommand(byte[] p)
    {
        return library.carryOut(p);
    }

    /* A controller set from the settings file, with its event logs from the state file. */
    public ControllerSimulator(String name, String stateFile)
    {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(name)) {
            settings.load(in);
        } catch (Exception e) {
            System.out.println("Controller simulator: no " + name + ", default controllers");
        }
        this.stateFile = stateFile;
        try (InputStream in = new FileInputStream(stateFile)) {
            settings.load(in);
        } catch (Exception e) {
        }
        systemType = Integer.decode(settings.getProperty("systemtype", "0"));
        int id = 0;
        for (int family = 0; family < FAMILIES.length; family++) {
            int count = Integer.parseInt(settings.getProperty(FAMILIES[family], family == 0 ? "2" : family == 1 ? "1" : "0"));
            for (int i = 0; i < count; i++, id++)
                controllers.put(id, controller(settings, id, family));
        }
        timer = new Timer("controller-events", true);
        for (int n = 1; settings.getProperty("event." + n) != null; n++) {
            String[] event = settings.getProperty("event." + n).split(",");
            Controller controller = controllers.get(Integer.decode(event[1].trim()));
            int code = Integer.decode(event[0].trim());
            byte[] args = event.length > 3 ? hex(event[3].trim()) : new byte[0];
            timer.schedule(new TimerTask() {
                public void run() { raise(controller, code, args); }
            }, Long.parseLong(event[2].trim()));
        }
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() { tick(); }
        }, 1000, 1000);
        running = true;
    }

    private synchronized void tick()
    {
        for (Controller c : controllers.values())
            c.drives.tick();
    }

    private Controller controller(Properties settings, int id, int family)
    {
        String key = "controller." + id + ".";
        Controller c = new Controller();
        c.id = id;
        c.family = family;
        c.pds = Integer.parseInt(settings.getProperty(key + "pds", "4"));
        c.enclosures = Integer.parseInt(settings.getProperty(key + "enclosures", "1"));
        c.connectors = Integer.parseInt(settings.getProperty(key + "connectors", "2"));
        c.vdStates.addAll(Arrays.asList(settings.getProperty(key + "vds", "optimal").split(",")));
        c.snapshots = new int[c.vdStates.size()];
        c.clockOffset = Long.parseLong(settings.getProperty(key + "clockoffset", "0"));
        c.refused = Arrays.asList(settings.getProperty(key + "refuse", "").split(","));
        c.enclosureEnumeration = Boolean.parseBoolean(settings.getProperty(key + "enclenum", "true"));
        c.name = settings.getProperty(key + "name", FAMILY_NAMES[family] + " Controller " + id);
        c.serial = settings.getProperty(key + "serial", "SIM" + id);
        c.packageVersion = settings.getProperty(key + "package", "1.0." + id);
        c.fwVersion = settings.getProperty(key + "firmware", "1.0");
        c.biosVersion = settings.getProperty(key + "bios", "1.0");
        for (String code : settings.getProperty(key + "log", "0x1").split(","))
            append(c, Integer.decode(code.trim()), new byte[0]);
        c.drives = new Drives(settings, key, c.pds, family, c.vdStates.size(), (code, args) -> raise(c, code, args));
        c.bootSeq = Integer.parseInt(settings.getProperty(key + "boot", "1"));
        c.shutdownSeq = Integer.parseInt(settings.getProperty(key + "shutdown", "0"));
        return c;
    }

    private static byte[] hex(String text)
    {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    private static Event append(Controller c, int code, byte[] args)
    {
        Event e = new Event();
        e.seq = c.log.isEmpty() ? 1 : c.log.get(c.log.size() - 1).seq + 1;
        e.time = (int) (System.currentTimeMillis() / 1000 + c.clockOffset);
        e.code = code;
        e.argType = ARG_TYPES.getOrDefault(code, Drives.ARG_TYPES.getOrDefault(code, 0));
        System.arraycopy(args, 0, e.args, 0, Math.min(96, args.length));
        c.log.add(e);
        return e;
    }

    /* Logs a new event and wakes the callback thread. */
    synchronized void raise(Controller c, int code, byte[] args)
    {
        append(c, code, args);
        notifyAll();
    }

    public synchronized boolean close()
    {
        Properties state = new Properties();
        for (Controller c : controllers.values()) {
            StringBuilder codes = new StringBuilder();
            for (Event e : c.log)
                codes.append(codes.length() == 0 ? "" : ",").append(e.code);
            state.setProperty("controller." + c.id + ".log", codes.toString());
        }
        try (java.io.OutputStream out = new java.io.FileOutputStream(stateFile)) {
            state.store(out, "Event logs of the simulated controllers");
        } catch (Exception e) {
            System.out.println("Controller simulator: cannot write " + stateFile);
        }
        stop();
        timer.cancel();
        return true;
    }

    public synchronized void stop()
    {
        running = false;
        notifyAll();
    }

    /* Blocks until a registered controller has an event the registration has not had yet, then
     * fills the callback buffer: controller id @0, registration id @8, the event from @12. False
     * once the callbacks are stopped. Like a controller, it sends a registration's first event
     * only after the registering command has returned. */
    public synchronized boolean awaitEvent(byte[] buff) throws InterruptedException
    {
        while (running) {
            long wait = 0;
            for (Registration r : registrations.values()) {
                long early = r.activeAt - System.currentTimeMillis();
                if (early > 0) {
                    wait = wait == 0 ? early : Math.min(wait, early);
                    continue;
                }
                for (Event e : r.controller.log) {
                    if (e.seq >= r.nextSeq) {
                        r.nextSeq = e.seq + 1;
                        Arrays.fill(buff, (byte) 0);
                        ByteBuffer b = ByteBuffer.wrap(buff).order(ByteOrder.LITTLE_ENDIAN);
                        b.putInt(0, r.controller.id).putInt(8, r.id);
                        b.putInt(EVENT_DETAIL, e.seq).putInt(EVENT_DETAIL + 4, e.time).putInt(EVENT_DETAIL + 8, e.code);
                        buff[EVENT_DETAIL + 16] = (byte) e.argType;
                        System.arraycopy(e.args, 0, buff, EVENT_DETAIL + 32, 96);
                        return true;
                    }
                }
            }
            wait(wait);
        }
        return false;
    }

    /* Carries out one storelib packet in place; true when its status is 0. */
    public synchronized boolean carryOut(byte[] p)
    {
        ByteBuffer b = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
        if (p.length == 71 && p[0] == 77)
            return snapshot(b);
        Controller c = controllers.get(b.getInt(8));
        int status = 0;
        if (c != null && c.refused.contains(p[4] + "/" + p[5])) {
            status = 1;
        } else if (p[4] == 0 && p[5] == 1 && c != null && p.length >= 132) {
            Registration r = new Registration();
            r.id = nextRegistrationId++;
            r.controller = c;
            r.nextSeq = b.getInt(128);
            r.activeAt = System.currentTimeMillis() + 200;
            registrations.put(r.id, r);
            b.putInt(DATA, 1).putInt(112, r.id);
            notifyAll();
        } else if (p[4] == 0 && p[5] == 2 && p.length >= 24) {
            status = registrations.remove(b.getInt(20)) == null ? 1 : 0;
        } else if (p[4] == 0 && p[5] == 3) {
            int family = b.getInt(8) >>> 24, count = 0;
            for (Controller each : controllers.values())
                if (each.family == family && DATA + 4 + 4 * count + 4 <= p.length)
                    b.putInt(DATA + 4 + 4 * count++, each.id);
            b.putShort(DATA, (short) count);
        } else if (p[4] == 0 && p[5] == 6) {
            b.put(DATA, (byte) systemType);
        } else if (p[4] == 0 && p[5] == 5) {
            b.putShort(DATA, (short) controllers.size());
            int at = DATA + 4;
            for (Controller each : controllers.values()) {
                b.putInt(at, each.id).putInt(at + 4, count(each, "optimal"))
                        .putInt(at + 8, count(each, "offline")).putInt(at + 12, count(each, "critical"));
                at += 16;
            }
        } else if (c != null && p[4] == 1 && p[5] == 8 && p.length >= DATA + 4) {
            status = c.drives.patrol(b.getInt(16));
        } else if (c != null && p[4] == 1) {
            status = deviceList(c, p[5], b, p.length);
        } else if (c != null && p[4] == 2 && p.length >= DATA + 4) {
            status = drive(c, p[5], b);
        } else if (c != null && p[4] == 3 && p[5] == 1 && p.length >= DATA + 1420) {
            c.drives.config(b, DATA, c.vdStates);
        } else if (c != null && p[4] == 4 && p[5] == 1 && p.length >= DATA + 128 && b.getShort(12) < c.vdStates.size()) {
            c.drives.ldInfo(b, DATA, b.getShort(12), c.vdStates.get(b.getShort(12)));
        } else if (c != null && p[4] == 4 && p[5] == 2 && p.length >= DATA + 4) {
            status = c.drives.operateVd(b.getShort(12), b.getInt(16), b.getInt(20));
        } else if (c != null && p[4] == 7 && p[5] == 0) {
            Event newest = c.log.isEmpty() ? null : c.log.get(c.log.size() - 1);
            b.putInt(DATA, newest == null ? 0 : newest.seq).putInt(DATA + 4, c.log.isEmpty() ? 0 : c.log.get(0).seq)
                    .putInt(DATA + 8, 0).putInt(DATA + 12, c.shutdownSeq).putInt(DATA + 16, c.bootSeq);
        } else if (c != null && p[4] == 6 && p[5] == 3) {
            status = clock(c, b);
        } else {
            status = 1;
        }
        b.putInt(0, status);
        return status == 0;
    }

    /* Command type 2, for the drive whose device id is @12: 1 its information (MR_PD_INFO), 2 the
     * operation @16 with the parameter @20, 3 the partitions of the operating system drive @16
     * (none: the simulated controllers' drives carry no operating system). */
    private int drive(Controller c, int command, ByteBuffer b)
    {
        Drives.Drive d = c.drives.drive(b.getShort(12));
        if (d == null)
            return Drives.NO_DEVICE;
        if (command == 1 && b.capacity() >= DATA + 256)
            c.drives.info(d, b, DATA, 0);
        else if (command == 2)
            return c.drives.operate(d.id, b.getInt(16), b.getInt(20));
        else if (command == 3)
            b.putInt(DATA, 0);
        else
            return 1;
        return 0;
    }

    /* Command type 1: 1 controller information, 4 physical drives, 5 enclosures, 6 connectors,
     * 7 the drives the operating system sees (none here); 1/8 suspends (@16: 0) or resumes (1)
     * patrol read, 4/1 and 4/2 give a virtual drive's information and carry out an operation on it
     * (target id @12, operation @16, parameter @20). */
    private int deviceList(Controller c, int command, ByteBuffer b, int length)
    {
        if (command == 1) {
            text(b, DATA + 8, 80, c.name);
            text(b, DATA + 88, 32, c.serial);
            text(b, DATA + 120, 32, c.packageVersion);
            text(b, DATA + 152, 32, c.fwVersion);
            text(b, DATA + 184, 32, c.biosVersion);
            // PCI ids; supported operations: MegaRAID controllers have hot spares of both kinds,
            // drive security, suspend and resume of background operations, emergency spares, drive
            // temperatures and JBOD; the IR families global hot spares only.
            b.putShort(DATA, (short) 0x1000).putShort(DATA + 2, (short) (0x70 + c.family));
            boolean megaRaid = c.family == 0;
            b.putInt(DATA + 216, (c.enclosureEnumeration ? 1 : 0) | 4 | (megaRaid ? 8 | 16 : 0));
            b.putInt(DATA + 220, megaRaid ? 3 : 0).putInt(DATA + 224, megaRaid ? 1 : 0).putInt(DATA + 228, 1)
                    .putInt(DATA + 232, 240).putInt(DATA + 236, megaRaid ? 1 : 0);
        } else if (command == 4) {
            b.putInt(DATA, 8 + 24 * c.pds).putInt(DATA + 4, c.pds);
            for (int i = 0; i < c.pds && DATA + 8 + 24 * i + 24 <= length; i++)
                b.putShort(DATA + 8 + 24 * i, (short) i).putShort(DATA + 10 + 24 * i, (short) 252).put(DATA + 12 + 24 * i, (byte) i);
        } else if (command == 5) {
            b.putInt(DATA, c.enclosures);
            for (int i = 0; i < c.enclosures && DATA + 4 + 16 * i + 16 <= length; i++)
            {
                int at = DATA + 4 + 16 * i;
                b.putShort(at, (short) (252 + i)).putShort(at + 2, (short) 8).put(at + 4, (byte) (i % Math.max(1, c.connectors)))
                        .put(at + 5, (byte) 1).put(at + 6, (byte) (i == 0 ? 1 : 0)).put(at + 7, (byte) 1);
                text(b, at + 8, 8, i == 0 ? "SGPIO" : "SIM ENCL");
            }
        } else if (command == 6) {
            b.putInt(DATA, c.connectors);
            for (int i = 0; i < c.connectors && DATA + 4 + 16 * i + 16 <= length; i++)
            {
                text(b, DATA + 4 + 16 * i, 15, "Port " + (4 * i) + " - " + (4 * i + 3));
                b.put(DATA + 19 + 16 * i, (byte) (i == 0 ? 2 : 3));
            }
        } else if (command == 7) {
            b.putInt(DATA, 0);
        } else {
            return 1;
        }
        return 0;
    }

    static void text(ByteBuffer b, int at, int length, String text)
    {
        byte[] bytes = text.getBytes();
        b.put(at, bytes, 0, Math.min(length, bytes.length));
    }

    /* The direct command (command 6/3) for the clock: opcode @44, the 8-byte time stamp @76
     * (second, minute, hour, day, month 1 to 12, -, year), in the controller's local time. */
    private int clock(Controller c, ByteBuffer b)
    {
        int opcode = b.getInt(DATA);
        int at = DATA + 32;
        if (opcode == 0x01080101) {
            java.util.Calendar time = java.util.Calendar.getInstance();
            time.setTimeInMillis(System.currentTimeMillis() + c.clockOffset * 1000);
            b.put(at, (byte) time.get(java.util.Calendar.SECOND)).put(at + 1, (byte) time.get(java.util.Calendar.MINUTE))
                    .put(at + 2, (byte) time.get(java.util.Calendar.HOUR_OF_DAY)).put(at + 3, (byte) time.get(java.util.Calendar.DAY_OF_MONTH))
                    .put(at + 4, (byte) (time.get(java.util.Calendar.MONTH) + 1)).putShort(at + 6, (short) time.get(java.util.Calendar.YEAR));
        } else if (opcode == 0x01080102) {
            java.util.Calendar time = new java.util.GregorianCalendar(b.getShort(at + 6), b.get(at + 4) - 1, b.get(at + 3),
                    b.get(at + 2), b.get(at + 1), b.get(at));
            c.clockOffset = (time.getTimeInMillis() - System.currentTimeMillis()) / 1000;
            byte[] args = new byte[4];
            ByteBuffer.wrap(args).order(ByteOrder.LITTLE_ENDIAN).putInt(0, (int) (time.getTimeInMillis() / 1000));
            raise(c, TIME_SET_EVENT, args);
        } else {
            return 1;
        }
        return 0;
    }

    private static int count(Controller c, String state)
    {
        int n = 0;
        for (String s : c.vdStates)
            if (s.trim().equalsIgnoreCase(state))
                n++;
        return n;
    }

    /* The snapshot command: 64 target ids @1, their count (short) @65, controller id @67. */
    private boolean snapshot(ByteBuffer b)
    {
        Controller c = controllers.get(b.getInt(67));
        if (c == null)
            return false;
        for (int i = 0; i < b.getShort(65); i++) {
            int target = b.get(1 + i);
            if (target < c.snapshots.length) {
                c.snapshots[target]++;
                byte[] args = new byte[4];
                args[0] = (byte) target;
                raise(c, SNAPSHOT_EVENT, args);
            }
        }
        return true;
    }
}
