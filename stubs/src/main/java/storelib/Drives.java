/* Part of the stand-in for the RAID controllers (see ControllerSimulator), not the real firmware:
 * one controller's physical drives, drive groups, virtual drives and hot spares, the drive
 * operations with the rules by which the controller carries them out or refuses them, and the
 * structures it answers with (drive information, configuration, virtual-drive information).
 * Rebuilds, consistency checks, background initializations and patrol read run over time: they
 * can be suspended, resumed and aborted, and raise progress events every ten seconds and an
 * event when they end. Settings, under controller.<id>.: array.<k> the members of drive group k
 * (device ids), vdarray the drive group of each virtual drive, pd.<id> a drive's state (online,
 * unconfigured, bad, hotspare, dedicated, failed, offline, rebuild, jbod) and flags (foreign,
 * locked, fde, ssd, sata, gb=<size>), cc and bgi the virtual drives (target ids) running a
 * consistency check or a background initialization, patrol=true patrol read on the online drives
 * and hot spares; rebuildsecs, ccsecs, bgisecs and patrolsecs how long each takes. */
package storelib;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiConsumer;

class Drives
{
    static final int UNCONFIGURED_GOOD = 0, UNCONFIGURED_BAD = 1, HOT_SPARE = 2, OFFLINE = 16, FAILED = 17,
            REBUILD = 20, ONLINE = 24, SYSTEM = 64;
    /* The controller's status for an operation the drive's state does not allow, and for an
     * unknown drive. */
    static final int WRONG_STATE = 0x32, NO_DEVICE = 0x0C;
    /* Raised when a drive's state or configuration changes; argument: its device id. */
    static final int STATE_CHANGE_EVENT = 114;
    /* The events of operations that run over time: progress, completion, abort, suspend, resume.
     * Rebuild and patrol read name the drive, the consistency check and the background
     * initialization the virtual drive; patrol read's end, suspend and resume name none. */
    static final int REBUILD_PROGRESS = 103, REBUILD_DONE = 101, REBUILD_ABORTED = 100, REBUILD_SUSPENDED = 411,
            REBUILD_RESUMED = 280, PATROL_PROGRESS = 94, CC_PROGRESS = 65, CC_DONE = 62, CC_ABORTED = 59,
            CC_SUSPENDED = 409, CC_RESUMED = 410, BGI_PROGRESS = 52, BGI_DONE = 48, BGI_ABORTED = 46,
            BGI_SUSPENDED = 407, BGI_RESUMED = 408, PATROL_DONE = 35, PATROL_SUSPENDED = 36, PATROL_RESUMED = 38;
    /* The argument type of each: 1 virtual drive, 2 physical drive. */
    static final Map<Integer, Integer> ARG_TYPES = Map.ofEntries(Map.entry(STATE_CHANGE_EVENT, 2),
            Map.entry(REBUILD_PROGRESS, 2), Map.entry(REBUILD_DONE, 2), Map.entry(REBUILD_ABORTED, 2),
            Map.entry(REBUILD_SUSPENDED, 2), Map.entry(REBUILD_RESUMED, 2), Map.entry(PATROL_PROGRESS, 2),
            Map.entry(CC_PROGRESS, 1), Map.entry(CC_DONE, 1), Map.entry(CC_ABORTED, 1), Map.entry(BGI_PROGRESS, 1),
            Map.entry(BGI_DONE, 1), Map.entry(BGI_ABORTED, 1), Map.entry(CC_SUSPENDED, 1), Map.entry(CC_RESUMED, 1),
            Map.entry(BGI_SUSPENDED, 1), Map.entry(BGI_RESUMED, 1));
    /* The virtual-drive operations: 30 abort the consistency check, 31 abort the background
     * initialization, 32 and 33 suspend (parameter 0) or resume (1) them. */
    static final int ABORT_CC = 30, ABORT_BGI = 31, SUSPEND_RESUME_CC = 32, SUSPEND_RESUME_BGI = 33;
    /* The drive operation that suspends (0) or resumes (1) a rebuild. */
    static final int SUSPEND_RESUME_REBUILD = 34472192;
    /* The drive operations, by the management GUI's operation codes: 1 make online, 2 make
     * offline, 3 replace a missing member, 4 mark missing, 5 rebuild, 6 abort rebuild, 7 and 8
     * start and stop locating, 10 global and 11 dedicated hot spare, 13 remove hot spare, 14 and
     * 15 prepare and undo prepare for removal, 19 make unconfigured good (parameter 0), JBOD (1)
     * or unconfigured good from JBOD (2), 34341632 and 34341120 secure erase. */
    private static final int[] OPERATIONS = { 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 13, 14, 15, 34341632, 34341120, SUSPEND_RESUME_REBUILD };
    private static final String[] STATES = { "unconfigured", "bad", "hotspare", "dedicated", "offline", "failed", "rebuild", "online", "jbod" };
    private static final int[] STATE_CODES = { UNCONFIGURED_GOOD, UNCONFIGURED_BAD, HOT_SPARE, HOT_SPARE, OFFLINE, FAILED, REBUILD, ONLINE, SYSTEM };

    /* An operation that takes its time; paused, its clock stands still. */
    static class Task
    {
        long start = System.currentTimeMillis(), pausedAt, millis;

        Task(long millis)
        {
            this.millis = millis;
        }

        long elapsed()
        {
            return (pausedAt != 0 ? pausedAt : System.currentTimeMillis()) - start;
        }

        boolean paused()
        {
            return pausedAt != 0;
        }

        void pause(boolean pause)
        {
            if (pause) {
                pausedAt = System.currentTimeMillis();
            } else {
                start += System.currentTimeMillis() - pausedAt;
                pausedAt = 0;
            }
        }

        /* Percent done @0, seconds elapsed @4, seconds to go @8. */
        void progress(ByteBuffer b, int at)
        {
            b.putInt(at, (int) Math.min(99, elapsed() * 100 / millis)).putInt(at + 4, (int) (elapsed() / 1000))
                    .putInt(at + 8, (int) Math.max(0, (millis - elapsed()) / 1000));
        }
    }

    static class Drive
    {
        int id, state, spare; // spare: 0 none, 1 global, 2 dedicated to every drive group
        boolean foreign, fde, secured, locked, ssd, sata, removal, locate;
        long bytes;
        Task rebuild;
    }

    final List<Drive> drives = new ArrayList<>();
    /* Each drive group's members; -1 marks a missing one. */
    final List<List<Integer>> groups = new ArrayList<>();
    final int[] vdGroups;
    private final Task[] cc, bgi;
    private Task patrol;
    private int ticks;
    private final boolean jbod, globalSpares, dedicatedSpares, suspendResume;
    private final long rebuildMillis, ccMillis, patrolMillis;
    private final BiConsumer<Integer, byte[]> events;

    Drives(Properties settings, String key, int count, int family, int vds, BiConsumer<Integer, byte[]> events)
    {
        this.events = events;
        jbod = family == 0;
        globalSpares = true;
        dedicatedSpares = family == 0;
        suspendResume = family == 0;
        rebuildMillis = 1000L * Integer.parseInt(settings.getProperty(key + "rebuildsecs", "600"));
        ccMillis = 1000L * Integer.parseInt(settings.getProperty(key + "ccsecs", "600"));
        long bgiMillis = 1000L * Integer.parseInt(settings.getProperty(key + "bgisecs", "600"));
        patrolMillis = 1000L * Integer.parseInt(settings.getProperty(key + "patrolsecs", "600"));
        for (int k = 0; settings.getProperty(key + "array." + k) != null; k++) {
            List<Integer> members = new ArrayList<>();
            for (String id : settings.getProperty(key + "array." + k).split(","))
                members.add(Integer.parseInt(id.trim()));
            groups.add(members);
        }
        for (int i = 0; i < count; i++) {
            Drive d = new Drive();
            d.id = i;
            d.bytes = 500_000_000_000L;
            d.state = group(d) >= 0 ? ONLINE : UNCONFIGURED_GOOD;
            for (String token : settings.getProperty(key + "pd." + i, "").trim().split("\\s+")) {
                for (int s = 0; s < STATES.length; s++)
                    if (token.equals(STATES[s])) {
                        d.state = STATE_CODES[s];
                        d.spare = token.equals("hotspare") ? 1 : token.equals("dedicated") ? 2 : 0;
                    }
                d.foreign |= token.equals("foreign") || token.equals("locked");
                d.locked |= token.equals("locked");
                d.secured |= token.equals("locked");
                d.fde |= token.equals("fde") || token.equals("locked");
                d.ssd |= token.equals("ssd");
                d.sata |= token.equals("sata");
                if (token.startsWith("gb="))
                    d.bytes = 1_000_000_000L * Long.parseLong(token.substring(3));
            }
            if (d.state == REBUILD)
                d.rebuild = new Task(rebuildMillis);
            drives.add(d);
        }
        cc = new Task[vds];
        bgi = new Task[vds];
        for (String v : settings.getProperty(key + "cc", "").split(","))
            if (!v.isBlank() && Integer.parseInt(v.trim()) < vds)
                cc[Integer.parseInt(v.trim())] = new Task(ccMillis);
        for (String v : settings.getProperty(key + "bgi", "").split(","))
            if (!v.isBlank() && Integer.parseInt(v.trim()) < vds)
                bgi[Integer.parseInt(v.trim())] = new Task(bgiMillis);
        if (Boolean.parseBoolean(settings.getProperty(key + "patrol", "false")))
            patrol = new Task(patrolMillis);
        vdGroups = new int[vds];
        String[] vdArray = settings.getProperty(key + "vdarray", "").split(",");
        for (int v = 0; v < vds; v++)
            vdGroups[v] = v < vdArray.length && !vdArray[v].isBlank() ? Integer.parseInt(vdArray[v].trim()) : groups.isEmpty() ? -1 : 0;
    }

    Drive drive(int id)
    {
        return id >= 0 && id < drives.size() ? drives.get(id) : null;
    }

    int group(Drive d)
    {
        for (int g = 0; g < groups.size(); g++)
            if (groups.get(g).contains(d.id))
                return g;
        return -1;
    }

    private boolean missingMember()
    {
        for (List<Integer> members : groups)
            if (members.contains(-1))
                return true;
        return false;
    }

    /* 0 when the drive's state allows the operation, else the controller's refusal. */
    int check(Drive d, int op, int param)
    {
        boolean unconfigured = d.state == UNCONFIGURED_GOOD && !d.foreign && !d.locked;
        boolean ok;
        switch (op) {
        case 1: case 4: case 5: ok = (d.state == OFFLINE || d.state == FAILED) && group(d) >= 0; break;
        case 2: ok = d.state == ONLINE; break;
        case 3: ok = unconfigured && missingMember(); break;
        case 6: ok = d.state == REBUILD; break;
        case SUSPEND_RESUME_REBUILD: ok = suspendResume && d.state == REBUILD && d.rebuild.paused() == (param == 1); break;
        case 7: ok = !d.locate; break;
        case 8: ok = d.locate; break;
        case 10: ok = unconfigured && globalSpares; break;
        case 11: ok = unconfigured && dedicatedSpares && !groups.isEmpty(); break;
        case 13: ok = d.state == HOT_SPARE; break;
        case 14: ok = !d.removal && d.state != ONLINE && d.state != REBUILD && d.state != SYSTEM; break;
        case 15: ok = d.removal; break;
        case 19: ok = param == 0 ? d.state == UNCONFIGURED_BAD : param == 1 ? unconfigured && jbod : d.state == SYSTEM; break;
        case 34341632: case 34341120: ok = d.fde && d.secured && d.state == UNCONFIGURED_GOOD; break;
        default: return 1;
        }
        return ok ? 0 : WRONG_STATE;
    }

    /* Carries out the operation when the controller allows it; returns its status. */
    int operate(int id, int op, int param)
    {
        Drive d = drive(id);
        if (d == null)
            return NO_DEVICE;
        int status = check(d, op, param);
        if (status != 0)
            return status;
        switch (op) {
        case 1: d.state = ONLINE; break;
        case 2: d.state = OFFLINE; break;
        case 3:
            for (List<Integer> members : groups)
                if (members.contains(-1)) {
                    members.set(members.indexOf(-1), d.id);
                    break;
                }
            // fall through: the replacement rebuilds
        case 5: d.state = REBUILD; d.rebuild = new Task(rebuildMillis); break;
        case 4: groups.get(group(d)).set(groups.get(group(d)).indexOf(d.id), -1); d.state = UNCONFIGURED_BAD; break;
        case 6: d.state = FAILED; raise(REBUILD_ABORTED, d.id); break;
        case SUSPEND_RESUME_REBUILD: d.rebuild.pause(param == 0); raise(param == 0 ? REBUILD_SUSPENDED : REBUILD_RESUMED, d.id); return 0;
        case 7: case 8: d.locate = op == 7; return 0;
        case 10: case 11: d.state = HOT_SPARE; d.spare = op == 10 ? 1 : 2; break;
        case 13: d.state = UNCONFIGURED_GOOD; d.spare = 0; break;
        case 14: case 15: d.removal = op == 14; break;
        case 19: d.state = param == 1 ? SYSTEM : UNCONFIGURED_GOOD; break;
        default: d.secured = d.locked = d.foreign = false; break;
        }
        changed(d);
        return 0;
    }

    private void changed(Drive d)
    {
        raise(STATE_CHANGE_EVENT, d.id);
    }

    /* An event with the id of the drive or virtual drive it concerns (-1: none). */
    private void raise(int code, int id)
    {
        byte[] args = new byte[4];
        ByteBuffer.wrap(args).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(0, id < 0 ? 0 : id);
        events.accept(code, args);
    }

    /* A virtual-drive operation: ABORT_CC, ABORT_BGI, SUSPEND_RESUME_CC, SUSPEND_RESUME_BGI. */
    int operateVd(int v, int op, int param)
    {
        if (v < 0 || v >= vdGroups.length)
            return NO_DEVICE;
        Task[] tasks = op == ABORT_CC || op == SUSPEND_RESUME_CC ? cc : op == ABORT_BGI || op == SUSPEND_RESUME_BGI ? bgi : null;
        if (tasks == null)
            return 1;
        boolean abort = op == ABORT_CC || op == ABORT_BGI;
        if (tasks[v] == null || !abort && (!suspendResume || tasks[v].paused() != (param == 1)))
            return WRONG_STATE;
        if (abort)
            tasks[v] = null;
        else
            tasks[v].pause(param == 0);
        if (abort)
            raise(tasks == cc ? CC_ABORTED : BGI_ABORTED, v);
        else if (tasks == cc)
            raise(param == 0 ? CC_SUSPENDED : CC_RESUMED, v);
        else
            raise(param == 0 ? BGI_SUSPENDED : BGI_RESUMED, v);
        return 0;
    }

    /* Suspends (resume 0) or resumes (1) patrol read. */
    int patrol(int resume)
    {
        if (patrol == null || !suspendResume || patrol.paused() != (resume == 1))
            return WRONG_STATE;
        patrol.pause(resume == 0);
        raise(resume == 0 ? PATROL_SUSPENDED : PATROL_RESUMED, -1);
        return 0;
    }

    private boolean patrolled(Drive d)
    {
        return patrol != null && (d.state == ONLINE || d.state == HOT_SPARE);
    }

    /* Ends the operations whose time is up; every ten seconds, the progress of the others. */
    void tick()
    {
        boolean report = ++ticks % 10 == 0;
        for (Drive d : drives)
            if (d.state == REBUILD && d.rebuild.elapsed() >= rebuildMillis) {
                d.state = ONLINE;
                raise(REBUILD_DONE, d.id);
                changed(d);
            } else if (report && d.state == REBUILD && !d.rebuild.paused()) {
                raise(REBUILD_PROGRESS, d.id);
            } else if (report && patrolled(d) && !patrol.paused()) {
                raise(PATROL_PROGRESS, d.id);
            }
        for (int v = 0; v < vdGroups.length; v++)
            for (Task[] tasks : new Task[][] { cc, bgi })
                if (tasks[v] != null && tasks[v].elapsed() >= tasks[v].millis) {
                    tasks[v] = null;
                    raise(tasks == cc ? CC_DONE : BGI_DONE, v);
                } else if (report && tasks[v] != null && !tasks[v].paused()) {
                    raise(tasks == cc ? CC_PROGRESS : BGI_PROGRESS, v);
                }
        if (patrol != null && patrol.elapsed() >= patrolMillis) {
            patrol = null;
            raise(PATROL_DONE, -1);
        }
    }

    private static long coerced(Drive d)
    {
        return d.bytes / (1L << 30) * (1L << 30);
    }

    /* MR_PD_INFO (the layout its class gives) at the position of the buffer. */
    void info(Drive d, ByteBuffer b, int at, int connector)
    {
        b.putShort(at, (short) d.id).putShort(at + 2, (short) 252).putShort(at + 4, (short) -1).put(at + 6, (byte) d.id)
                .putShort(at + 8, (short) d.state).put(at + 10, (byte) (d.foreign ? 1 : 0)).put(at + 11, (byte) (d.sata ? 3 : 2))
                .putLong(at + 20, d.bytes).putLong(at + 28, coerced(d));
        if (d.state == REBUILD) {
            b.putInt(at + 36, 1).putInt(at + 40, d.rebuild.paused() ? 1 : 0);
            d.rebuild.progress(b, at + 44);
        }
        if (patrolled(d)) {
            b.putInt(at + 36, b.getInt(at + 36) | 2).putInt(at + 40, b.getInt(at + 40) | (patrol.paused() ? 2 : 0));
            patrol.progress(b, at + 56);
        }
        b.put(at + 92, (byte) (d.ssd ? 1 : 0)).put(at + 95, (byte) (d.removal ? 1 : 0)).put(at + 96, (byte) (d.removal ? 1 : 0))
                .put(at + 97, (byte) 35).put(at + 98, (byte) 3).put(at + 99, (byte) 3).putShort(at + 100, (short) -1)
                .put(at + 102, (byte) ((d.fde ? 1 : 0) | (d.secured ? 6 : 0) | (d.locked ? 8 : 0) | (d.locked ? 16 : 0)))
                .put(at + 105, (byte) ((check(d, 19, 1) == 0 ? 1 : 0) | (!d.foreign && check(d, 34341632, 0) == 0 ? 2 : 0)
                        | (d.foreign && d.locked ? 4 : 0)));
        b.put(at + 116, (byte) 1).put(at + 117, (byte) connector).put(at + 118, (byte) 0xff).putLong(at + 120, 0x5000c50000000000L + d.id);
        ControllerSimulator.text(b, at + 136, 8, "SIM");
        ControllerSimulator.text(b, at + 144, 16, d.ssd ? "SIM SSD" : "SIM HDD");
        ControllerSimulator.text(b, at + 160, 4, "1.0");
        if (d.ssd)
            b.put(at + 164, (byte) 100).put(at + 167, (byte) 255).putShort(at + 168, (short) 35).put(at + 170, (byte) 10).put(at + 171, (byte) 5);
        int allowed = 0;
        for (int op : OPERATIONS)
            if (check(d, op, 0) == 0 && allowed < 16)
                b.putInt(at + 176 + 4 * allowed++, op);
        b.putInt(at + 172, allowed);
    }

    /* MR_CONFIG_DATA at the position of the buffer: drive groups, virtual drives, hot spares. */
    void config(ByteBuffer b, int at, List<String> vdStates)
    {
        b.putInt(at, groups.size()).putInt(at + 4, vdGroups.length);
        for (int g = 0; g < groups.size() && g < 8; g++) {
            int entry = at + 12 + 64 * g;
            List<Integer> members = groups.get(g);
            long smallest = Long.MAX_VALUE;
            for (int m = 0; m < members.size() && m < 24; m++) {
                b.putShort(entry + 16 + 2 * m, members.get(m).shortValue());
                if (drive(members.get(m)) != null)
                    smallest = Math.min(smallest, coerced(drive(members.get(m))));
            }
            b.putShort(entry, (short) g).putShort(entry + 2, (short) members.size()).putLong(entry + 8, smallest);
        }
        for (int v = 0; v < vdGroups.length && v < 16; v++)
            ld(b, at + 524 + 16 * v, v, vdStates.get(v));
        int spares = 0;
        for (Drive d : drives)
            if (d.state == HOT_SPARE && spares < 16) {
                int entry = at + 780 + 40 * spares++;
                b.putShort(entry, (short) d.id).put(entry + 4, (byte) (d.spare == 2 ? 1 : 0));
                if (d.spare == 2) {
                    b.put(entry + 5, (byte) groups.size());
                    for (int g = 0; g < groups.size(); g++)
                        b.putShort(entry + 8 + 2 * g, (short) g);
                }
            }
        b.putInt(at + 8, spares);
    }

    /* A virtual drive's target id, state (0 offline, 2 degraded, 3 optimal), drive group and
     * encryption (1: its drive group's members are secured). */
    void ld(ByteBuffer b, int at, int v, String state)
    {
        boolean secured = vdGroups[v] >= 0;
        if (vdGroups[v] >= 0)
            for (int id : groups.get(vdGroups[v]))
                secured &= drive(id) != null && drive(id).secured;
        state = state.trim().toLowerCase();
        b.put(at, (byte) v).put(at + 1, (byte) (state.equals("optimal") ? 3 : state.equals("offline") ? 0 : 2))
                .putShort(at + 2, (short) vdGroups[v]).put(at + 4, (byte) (secured ? 1 : 0));
    }

    /* MR_LD_INFO: the configuration entry, then the progress @8 (running @0: bit 0 consistency
     * check, 1 background initialization; paused @4 likewise; their progress @8 and @20). */
    void ldInfo(ByteBuffer b, int at, int v, String state)
    {
        ld(b, at, v, state);
        for (int t = 0; t < 2; t++) {
            Task task = t == 0 ? cc[v] : bgi[v];
            if (task != null) {
                b.putInt(at + 8, b.getInt(at + 8) | 1 << t).putInt(at + 12, b.getInt(at + 12) | (task.paused() ? 1 << t : 0));
                task.progress(b, at + 16 + 12 * t);
            }
        }
    }
}
