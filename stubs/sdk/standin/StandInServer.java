// Stands in for the video-management server behind the native SDK: its data, one session per created server, and the Java API the player and FTP stand-ins use.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milanix.sdk.IModelBridge;
import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOModifyView;
import com.milanix.sdk.domain.DOPlayConvertAbility;
import com.milanix.sdk.domain.DOVideoBitrate;
import com.milanix.sdk.domain.DOVideoFrameRate;
import com.milanix.sdk.domain.DOVideoResolutionEntry;
import com.milanix.sdk.domain.DOViewItem;
import com.milanix.sdk.domain.KeepAliveCB;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.domain.DOServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Supplier;

/**
 * One instance per {@code DOServerManager.createServer} call (a client session on one server of
 * the data file). Every object the natives hand out is made by the {@link IModelBridge} given to
 * {@code MilaNixSDK.init} and registered here with its session and data record, so the same
 * entity always comes back as the same object within a session.
 *
 * <p>Java API for the player and FTP stand-ins: {@link #current()}, {@link #sessionOf(Object)},
 * {@link #cameraId}, {@link #cameraName}, {@link #cameraOnline}, {@link #cameraPermission},
 * {@link #cameraFecType}, {@link #snapshotJpeg}, {@link #recordSegments},
 * {@link #recordStreamType}, {@link #ftpAccounts}, {@link #ftpLogUploads()}, {@link #pushRegistrations()}, {@link #bridge()},
 * {@link #error(String)}, {@link #fill(ErrorInfo, String)}, {@link #breakSession()},
 * {@link #alarmPush(String)}; the last FTP error is {@code ShadowHCNetUtils.setLastError(int)}.
 */
public final class StandInServer {
    static final int HEAT_COLUMNS = 22;
    static final int HEAT_LINES = 18;
    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;

    // ---------------------------------------------------------------- world, reloaded by each MilaNixSDK.init

    private static IModelBridge bridge;
    private static StandInData data;
    /** Every object handed out: {session, record}. */
    private static final Map<Object, Object[]> REG = new IdentityHashMap<>();
    private static StandInServer current;

    static synchronized void init(IModelBridge modelBridge) {
        REG.clear();
        current = null;
        bridge = modelBridge;
        data = load();
    }

    private static StandInData load() {
        InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("standin-server.json");
        if (in == null) {
            throw new IllegalStateException("standin-server.json is not on the test class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            StandInData d = new Gson().fromJson(reader, StandInData.class);
            long now = System.currentTimeMillis();
            for (StandInData.Server server : d.servers) {
                for (StandInData.User user : server.users) {
                    user.retriesLeft = user.maxRetries;
                }
                for (StandInData.Site site : server.sites) {
                    index(server, site, site.root, null);
                }
                for (StandInData.Alarm alarm : server.alarms) {
                    alarm.time = now - alarm.agoMinutes * 60000L;
                }
            }
            return d;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void index(StandInData.Server server, StandInData.Site site, StandInData.Area area, StandInData.Area father) {
        area.site = site;
        area.father = father;
        for (StandInData.Camera camera : area.cameras) {
            camera.father = area;
            server.cameraIndex.put(camera.id, camera);
        }
        for (StandInData.Area sub : area.areas) {
            index(server, site, sub, area);
        }
    }

    // ---------------------------------------------------------------- errors

    private static final Map<String, Object[]> ERRORS = new HashMap<>();

    private static void define(String name, int code, String module, String des) {
        ERRORS.put(name, new Object[]{code, module, des});
    }

    static {
        define("ERROR_OK", 0, "MilaNixSDK", "OK");
        define("ERROR_NO_DATA", 100, "MilaNixSDK", "No data");
        define("ERROR_NETWORK_INVALID", 101, "MilaNixSDK", "Network unavailable");
        define("ERROR_PARAMETER_ERROR", 102, "MilaNixSDK", "Parameter error");
        define("ERROR_REQUEST_INVALID", 103, "MilaNixSDK", "Invalid request");
        define("ERROR_PLAY_OUT_OF_SPACE", 104, "MilaNixSDK", "Out of storage space");
        define("ERROR_SESSION_INVALID", 901, "VSM", "Session invalid");
        define("ERROR_USER_FIRST_LOGIN", 902, "VSM", "First login: change the password");
        define("ERROR_ACCOUNT_NOT_EXIST", 903, "VSM", "Account does not exist");
        define("ERROR_ACCOUNT_EXPIRE", 904, "VSM", "Account expired");
        define("ERROR_USER_PERMISSION_DENIED", 905, "VSM", "User has no permission");
        define("ERROR_PERMISSION_DENIED", 906, "VSM", "Permission denied");
        define("ERROR_ACCOUNT_FROZEN", 907, "VSM", "Account frozen");
        define("ERROR_VERIFICATION_CODE_EXPIRE", 908, "VSM", "Verification code expired");
        define("ERROR_WRONG_VERIFICATION_CODE", 909, "VSM", "Wrong verification code");
        define("ERROR_WRONG_PASSWORD", 910, "VSM", "Wrong user name or password");
        define("ERROR_SERVER_REACH_MAX_LOGIN_ACCOUNT", 911, "VSM", "Logged-in accounts at the limit");
        define("ERROR_SERVER_EXCEPTION", 912, "VSM", "Server exception");
        define("ERROR_IP_FREEZE", 913, "VSM", "Client IP locked");
        define("ERROR_USER_RIGHT_EXPIRED", 914, "VSM", "User rights expired");
        define("ERROR_PASSWORD_STRENGTH_LOW", 915, "VSM", "Password too weak");
        define("ERROR_PASSWORDD_RESET", 916, "VSM", "Password was reset");
        define("ERROR_PASSWORDD_EXPIRE", 917, "VSM", "Password expired");
        define("ERROR_OLD_PASSWORD_ERROR", 918, "VSM", "Old password wrong");
        define("ERROR_RSSERVER_WAN_IPPORT", 919, "VSM", "Remote site address not configured");
        define("ERROR_RECORD_POSITION_NOT_EXIST", 920, "VSM", "Record position does not exist");
        define("ERROR_CONNECT_DOMAIN_SERVER_FAILED", 921, "VSM", "Domain server unreachable");
        define("ERROR_SERVER_WAN_ADDRESS_INVALID", 922, "VSM", "Server WAN address invalid");
        define("ERROR_GET_VERIFICATION_CODE_FAILED", 923, "VSM", "Getting the verification code failed");
        define("ERROR_VIEW_NAME_EXIST", 924, "VSM", "View name exists");
        define("ERROR_QUERY_RECORD_SETTING_FAILED", 925, "VSM", "Querying the record settings failed");
        define("ERROR_RESOURCE_NOT_EXIST", 926, "VSM", "Resource does not exist");
        define("ERROR_LOGIN_ACCOUNT_RISK", 927, "VSM", "Account at risk");
        define("ERROR_LICENSE_UNACTIVE", 928, "VSM", "Licence not activated");
        define("ERROR_LICENSE_EXPIRE", 929, "VSM", "Licence expired");
        define("ERROR_SERVER_DEFINE", 930, "VSM", "Server-defined error");
        define("ERROR_DEVICE_USER_NO_PERMISSION", 1001, "Device", "Device user has no permission");
        define("ERROR_DVR_CONNECT_NO_MORE", 1002, "Device", "DVR connections at the limit");
        define("ERROR_DEVICE_CONNECT_NO_MORE", 1003, "Device", "Device connections at the limit");
        define("ERROR_DEVICE_NOT_SUPPORT", 1004, "Device", "Not supported by the device");
        define("ERROR_DEVICE_WRONG_PASSWORD", 1005, "Device", "Device password wrong");
        define("ERROR_DEVICE_TALKBACK_USING", 1006, "Device", "Two-way audio in use");
        define("ERROR_DEVICE_BUSYING", 1007, "Device", "Device busy");
        define("ERROR_DEVICE_CONNECT_SERVER_FAILED", 1008, "Device", "Device connection failed");
        define("ERROR_DEVICE_NOT_SOURCE", 1009, "Device", "Device resources insufficient");
    }

    /** Fills an ErrorDefine entry (by its method name, e.g. "ERROR_NO_DATA") into a caller's ErrorInfo. */
    public static void fill(ErrorInfo target, String name) {
        Object[] entry = ERRORS.get(name);
        if (target == null || entry == null) {
            return;
        }
        target.setErrorCode((Integer) entry[0]);
        target.setErrorModule((String) entry[1]);
        target.setErrorDes((String) entry[2]);
    }

    /** A new bridge ErrorInfo holding the ErrorDefine entry of that name. */
    public static ErrorInfo error(String name) {
        IModelBridge b = bridge;
        ErrorInfo info = b == null ? new ErrorInfo() : (ErrorInfo) b.createErrorInfo();
        fill(info, name);
        return info;
    }

    static boolean ok(ErrorInfo target) {
        fill(target, "ERROR_OK");
        return true;
    }

    static <T> T fail(ErrorInfo target, String name, T result) {
        fill(target, name);
        return result;
    }

    // ---------------------------------------------------------------- registry

    static synchronized Object[] ref(Object sdkObject) {
        return sdkObject == null ? null : REG.get(sdkObject);
    }

    @SuppressWarnings("unchecked")
    static <T> T rec(Object sdkObject) {
        Object[] ref = ref(sdkObject);
        return ref == null ? null : (T) ref[1];
    }

    /** The session that handed out this SDK object (server, user, camera, record position...), or null. */
    public static StandInServer sessionOf(Object sdkObject) {
        Object[] ref = ref(sdkObject);
        return ref == null ? null : (StandInServer) ref[0];
    }

    /** The session of the last successful login, or null before one or after its logout. */
    public static synchronized StandInServer current() {
        return current;
    }

    public static IModelBridge bridge() {
        return bridge;
    }

    private Object register(Object sdkObject, Object record) {
        synchronized (StandInServer.class) {
            REG.put(sdkObject, new Object[]{this, record});
        }
        return sdkObject;
    }

    private Object obj(String key, Supplier<Object> create, Object record) {
        synchronized (StandInServer.class) {
            Object o = objects.get(key);
            if (o == null) {
                o = create.get();
                objects.put(key, o);
                REG.put(o, new Object[]{this, record});
            }
            return o;
        }
    }

    // ---------------------------------------------------------------- session

    final StandInData.Server rec;
    final Object server;
    private final KeepAliveCB keepAlive;
    private final Map<String, Object> objects = new HashMap<>();
    /** Remote-site cameras whose details or record positions were requested. */
    private final Set<String> requested = new HashSet<>();
    private StandInData.User account;
    private StandInData.User attempted;
    private Object user;
    private boolean alive = true;
    private long loginTime;

    private StandInServer(StandInData.Server rec, KeepAliveCB keepAlive) {
        this.rec = rec;
        this.keepAlive = keepAlive;
        this.server = register(bridge.createServer(), rec);
    }

    public String serverId() {
        return rec.id;
    }

    public int serverType() {
        return rec.type;
    }

    /** The DOServer (the app's Server) of this session. */
    public Object server() {
        return server;
    }

    public synchronized String userName() {
        return account == null ? null : account.name;
    }

    public synchronized boolean isAlive() {
        return alive;
    }

    /** Ends this session as a lost keep-alive does: later requests answer ERROR_SESSION_INVALID and the KeepAliveCB hears of it (on the caller's thread). */
    public void breakSession() {
        synchronized (this) {
            alive = false;
        }
        if (keepAlive != null) {
            keepAlive.keepAliveBrokenCallBack((DOServer) server, error("ERROR_SESSION_INVALID"));
        }
    }

    boolean live(ErrorInfo err) {
        if (alive) {
            return true;
        }
        fill(err, "ERROR_SESSION_INVALID");
        return false;
    }

    static synchronized Object createServer(String ip, int port, KeepAliveCB keepAlive, ErrorInfo err) {
        if (data == null) {
            return fail(err, "ERROR_NETWORK_INVALID", null);
        }
        for (StandInData.Server s : data.servers) {
            if (matches(s.address, ip, port)) {
                StandInServer session = new StandInServer(s, keepAlive);
                ok(err);
                return session.server;
            }
        }
        return fail(err, "ERROR_NETWORK_INVALID", null);
    }

    private static boolean matches(String address, String ip, int port) {
        String host = address;
        int serverPort = -1;
        int colon = address.lastIndexOf(':');
        if (colon >= 0) {
            host = address.substring(0, colon);
            serverPort = Integer.parseInt(address.substring(colon + 1));
        }
        boolean portOk = serverPort >= 0 ? port == serverPort : port == 80 || port == 443;
        return ip != null && host.equalsIgnoreCase(ip.trim()) && portOk;
    }

    synchronized Object login(String name, String password, String code, ErrorInfo err) {
        if (!rec.licenseActive) {
            return fail(err, "ERROR_LICENSE_UNACTIVE", null);
        }
        StandInData.User u = null;
        for (StandInData.User candidate : rec.users) {
            if (candidate.name.equals(name)) {
                u = candidate;
            }
        }
        attempted = u;
        if (u == null) {
            return fail(err, "ERROR_ACCOUNT_NOT_EXIST", null);
        }
        if (u.verifyCode != null && !u.verifyCode.equalsIgnoreCase(code)) {
            return fail(err, "ERROR_WRONG_VERIFICATION_CODE", null);
        }
        if (u.retriesLeft <= 0) {
            return fail(err, "ERROR_ACCOUNT_FROZEN", null);
        }
        if (!u.password.equals(password)) {
            u.retriesLeft--;
            return fail(err, "ERROR_WRONG_PASSWORD", null);
        }
        u.retriesLeft = u.maxRetries;
        u.verifyCode = null;
        switch (u.state) {
            case "firstLogin":
                return fail(err, "ERROR_USER_FIRST_LOGIN", null);
            case "passwordExpired":
                return fail(err, "ERROR_PASSWORDD_EXPIRE", null);
            case "passwordReset":
                return fail(err, "ERROR_PASSWORDD_RESET", null);
            case "weakPassword":
                return fail(err, "ERROR_PASSWORD_STRENGTH_LOW", null);
            case "expired":
                return fail(err, "ERROR_ACCOUNT_EXPIRE", null);
            default:
                break;
        }
        account = u;
        alive = true;
        loginTime = System.currentTimeMillis() / 1000;
        user = register(bridge.createUser(), u);
        synchronized (StandInServer.class) {
            current = this;
        }
        ok(err);
        return user;
    }

    synchronized Object loginUser() {
        return account == null ? null : user;
    }

    synchronized int retryCount() {
        return attempted == null ? 0 : Math.max(0, attempted.retriesLeft);
    }

    synchronized long loginTime() {
        return loginTime;
    }

    synchronized void logout(ErrorInfo err) {
        account = null;
        synchronized (StandInServer.class) {
            if (current == this) {
                current = null;
            }
        }
        ok(err);
    }

    synchronized void changePassword(String old, String password, ErrorInfo err) {
        StandInData.User u = account != null ? account : attempted;
        if (u == null) {
            fill(err, "ERROR_REQUEST_INVALID");
        } else if (!u.password.equals(old)) {
            fill(err, "ERROR_OLD_PASSWORD_ERROR");
        } else if (password == null || encryptLevel(password) < 2) {
            fill(err, "ERROR_PASSWORD_STRENGTH_LOW");
        } else {
            u.password = password;
            u.state = "ok";
            ok(err);
        }
    }

    synchronized byte[] requestVerifyCode(String userName, int width, int height, ErrorInfo err) {
        StringBuilder code = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 4; i++) {
            code.append("ABCDEFHJKMNPRSTUVWXY3456789".charAt(random.nextInt(27)));
        }
        for (StandInData.User u : rec.users) {
            if (u.name.equals(userName)) {
                u.verifyCode = code.toString();
            }
        }
        ok(err);
        return Base64.getEncoder().encode(StandInImages.verifyCode(code.toString(), width, height));
    }

    /** 0..3 by length and character classes; below 2 is weak. */
    static int encryptLevel(String password) {
        if (password == null || password.length() < 8) {
            return 0;
        }
        int classes = 0;
        classes += password.matches(".*[0-9].*") ? 1 : 0;
        classes += password.matches(".*[a-z].*") ? 1 : 0;
        classes += password.matches(".*[A-Z].*") ? 1 : 0;
        classes += password.matches(".*[^0-9a-zA-Z].*") ? 1 : 0;
        return Math.max(0, Math.min(3, classes - 1));
    }

    synchronized boolean uploadFTPLog(String file, long begin, int kind, double size, String remote, long end, ErrorInfo err) {
        if (!live(err)) {
            return false;
        }
        if (rec.ftp == null) {
            return fail(err, "ERROR_DEVICE_NOT_SUPPORT", false);
        }
        rec.ftpLogs.add(file + "|" + begin + "|" + kind + "|" + size + "|" + remote + "|" + end);
        return ok(err);
    }

    /** The uploads reported through uploadFTPLog to the current session's server, oldest first. */
    public static synchronized List<String> ftpLogUploads() {
        return current == null ? Collections.emptyList() : new ArrayList<>(current.rec.ftpLogs);
    }

    /** The FTP entries of the data file (of any server) at this address and port: the FTP server's accounts. */
    static synchronized List<StandInData.Ftp> ftpAccounts(String address, int port) {
        List<StandInData.Ftp> accounts = new ArrayList<>();
        for (StandInData.Server s : data == null ? Collections.<StandInData.Server>emptyList() : data.servers) {
            if (s.ftp != null && s.ftp.address.equals(address) && s.ftp.port == port) {
                accounts.add(s.ftp);
            }
        }
        return accounts;
    }

    Object ftp() {
        return rec.ftp == null ? null : obj("ftp", bridge::createFTPServer, rec.ftp);
    }

    // ---------------------------------------------------------------- push

    /** Keeps {user, token, device} for the logged-in user; the device's earlier registration goes. */
    synchronized boolean registerPush(String token, String device, ErrorInfo err) {
        if (!live(err)) {
            return false;
        }
        if (account == null) {
            return fail(err, "ERROR_SESSION_INVALID", false);
        }
        if (token == null || token.trim().isEmpty()) {
            return fail(err, "ERROR_PARAMETER_ERROR", false);
        }
        String name = account.name;
        rec.pushes.removeIf(p -> p[0].equals(name) && Objects.equals(p[2], device));
        rec.pushes.add(new String[]{name, token, device});
        return ok(err);
    }

    /** Drops the user's registrations of that token, or of that device (the settings page passes the device id); false with OK when none was kept. */
    synchronized boolean unregisterPush(String token, ErrorInfo err) {
        if (!live(err)) {
            return false;
        }
        if (account == null) {
            return fail(err, "ERROR_SESSION_INVALID", false);
        }
        String name = account.name;
        boolean removed = rec.pushes.removeIf(p -> p[0].equals(name) && (p[1].equals(token) || Objects.equals(p[2], token)));
        ok(err);
        return removed;
    }

    /** The push registrations "user|token|device" kept by the current session's server, oldest first. */
    public static synchronized List<String> pushRegistrations() {
        List<String> list = new ArrayList<>();
        for (String[] p : current == null ? Collections.<String[]>emptyList() : new ArrayList<>(current.rec.pushes)) {
            list.add(String.join("|", p));
        }
        return list;
    }

    // ---------------------------------------------------------------- paging

    static final class Paged {
        final Supplier<List<?>> source;
        final int size;
        int pages;

        Paged(Supplier<List<?>> source, int size) {
            this.source = source;
            this.size = size;
        }
    }

    private Object paged(String key, Supplier<Object> create, String list, Supplier<List<?>> source) {
        Paged paged = new Paged(source, data.pageSize(list));
        return key == null ? register(create.get(), paged) : obj(key, create, paged);
    }

    /** step 0 first page, 1 next, -1 previous; pages accumulate in getAll, an empty page is NO_DATA. */
    static synchronized void page(Object list, int step, ErrorInfo err) {
        Paged p = rec(list);
        StandInServer session = sessionOf(list);
        if (p == null) {
            fill(err, "ERROR_PARAMETER_ERROR");
            return;
        }
        if (!session.live(err)) {
            return;
        }
        int total = p.source.get().size();
        if (step == 0) {
            p.pages = 1;
            fill(err, total == 0 ? "ERROR_NO_DATA" : "ERROR_OK");
        } else if (step > 0 && p.pages * p.size < total) {
            p.pages++;
            ok(err);
        } else if (step < 0 && p.pages > 1) {
            p.pages--;
            ok(err);
        } else {
            fill(err, "ERROR_NO_DATA");
        }
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> ArrayList<T> all(Object list) {
        Paged p = rec(list);
        if (p == null) {
            return new ArrayList<>();
        }
        List<?> source = p.source.get();
        return new ArrayList<>((List<T>) source.subList(0, Math.min(source.size(), p.pages * p.size)));
    }

    static synchronized boolean more(Object list) {
        Paged p = rec(list);
        return p != null && p.pages * p.size < p.source.get().size();
    }

    // ---------------------------------------------------------------- tree

    Object camera(StandInData.Camera c) {
        return c == null ? null : obj("cam:" + c.id, bridge::createCamera, c);
    }

    Object area(StandInData.Area a) {
        return a == null ? null : obj("area:" + a.id, bridge::createArea, a);
    }

    Object site(StandInData.Site s) {
        return s == null ? null : obj("site:" + s.id, bridge::createSite, s);
    }

    StandInData.Camera cameraRec(Object camera) {
        Object[] ref = ref(camera);
        return ref != null && ref[0] == this && ref[1] instanceof StandInData.Camera ? (StandInData.Camera) ref[1] : null;
    }

    Object siteList() {
        return paged("sites", bridge::createSiteListBehavior, "site", () -> {
            List<Object> sites = new ArrayList<>();
            for (StandInData.Site s : rec.sites) {
                sites.add(site(s));
            }
            return sites;
        });
    }

    Object rootArea() {
        return rec.sites.isEmpty() ? null : area(rec.sites.get(0).root);
    }

    Object areaList(StandInData.Area a) {
        return paged("areas:" + a.id, bridge::createAreaListBehavior, "area", () -> {
            List<Object> areas = new ArrayList<>();
            for (StandInData.Area sub : a.areas) {
                areas.add(area(sub));
            }
            return areas;
        });
    }

    Object cameraList(StandInData.Area a) {
        return paged("cams:" + a.id, bridge::createCameraListBehavior, "camera", () -> cameras(a.cameras));
    }

    private List<Object> cameras(List<StandInData.Camera> list) {
        List<Object> cameras = new ArrayList<>();
        for (StandInData.Camera c : list) {
            cameras.add(camera(c));
        }
        return cameras;
    }

    Object searchList(String key) {
        String k = key == null ? "" : key.trim().toLowerCase();
        return paged("search:" + k, bridge::createCameraListBehavior, "camera", () -> {
            List<StandInData.Camera> found = new ArrayList<>();
            for (StandInData.Camera c : rec.cameraIndex.values()) {
                if (c.name.toLowerCase().contains(k)) {
                    found.add(c);
                }
            }
            return cameras(found);
        });
    }

    Object favoriteList() {
        StandInData.User u = account;
        return u == null ? null : paged("fav", bridge::createCameraListBehavior, "camera", () -> {
            List<StandInData.Camera> favorites = new ArrayList<>();
            for (String id : u.favorites) {
                if (rec.cameraIndex.containsKey(id)) {
                    favorites.add(rec.cameraIndex.get(id));
                }
            }
            return cameras(favorites);
        });
    }

    synchronized boolean favorite(Object camera, boolean add, ErrorInfo err) {
        StandInData.Camera c = cameraRec(camera);
        if (!live(err)) {
            return false;
        }
        if (account == null || c == null) {
            return fail(err, "ERROR_RESOURCE_NOT_EXIST", false);
        }
        account.favorites.remove(c.id);
        if (add) {
            account.favorites.add(c.id);
        }
        return ok(err);
    }

    synchronized boolean isFavorite(StandInData.Camera c) {
        return account != null && account.favorites.contains(c.id);
    }

    boolean permission(StandInData.Camera c, int type) {
        if (c.father.site.remote && !requested.contains("info:" + c.id)) {
            return false;
        }
        return c.perm == null || c.perm.contains(type);
    }

    synchronized boolean request(StandInData.Camera c, String what, ErrorInfo err) {
        if (!live(err)) {
            return false;
        }
        requested.add(what + ":" + c.id);
        return ok(err);
    }

    List<StandInData.Record> records(StandInData.Camera c) {
        return c.records != null ? c.records : rec.records;
    }

    synchronized List<Object> recordPositions(StandInData.Camera c) {
        List<Object> positions = new ArrayList<>();
        if (c.father.site.remote && !requested.contains("record:" + c.id)) {
            return positions;
        }
        List<StandInData.Record> records = records(c);
        for (int i = 0; i < records.size(); i++) {
            positions.add(obj("rp:" + c.id + ":" + i, bridge::createRecordPosition, records.get(i)));
        }
        return positions;
    }

    /** Daily recording windows cut to [from, to], to the past and to the last 30 days. */
    static List<long[]> segments(List<StandInData.Record> records, StandInData.Record record, long from, long to) {
        List<long[]> segments = new ArrayList<>();
        long now = System.currentTimeMillis();
        long start = Math.max(from, now - 30 * DAY);
        long end = Math.min(to, now);
        if (record == null || !records.contains(record) || end <= start) {
            return segments;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (; day.getTimeInMillis() < end; day.add(Calendar.DAY_OF_MONTH, 1)) {
            for (List<String> window : record.daily) {
                long b = Math.max(start, at(day, window.get(0)));
                long e = Math.min(end, at(day, window.get(1)));
                if (e > b) {
                    segments.add(new long[]{b, e});
                }
            }
        }
        return segments;
    }

    private static long at(Calendar day, String time) {
        String[] p = time.split(":");
        Calendar t = (Calendar) day.clone();
        t.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[0]));
        t.set(Calendar.MINUTE, Integer.parseInt(p[1]));
        t.set(Calendar.SECOND, p.length > 2 ? Integer.parseInt(p[2]) : 0);
        return t.getTimeInMillis();
    }

    synchronized List<Object> searchRecordSegments(Object position, Object camera, long from, long to, ErrorInfo err) {
        StandInData.Camera c = cameraRec(camera);
        if (!live(err)) {
            return null;
        }
        if (c == null) {
            return fail(err, "ERROR_RESOURCE_NOT_EXIST", null);
        }
        if (to <= from) {
            return fail(err, "ERROR_PARAMETER_ERROR", null);
        }
        List<Object> found = new ArrayList<>();
        for (long[] s : segments(records(c), rec(position), from, to)) {
            found.add(register(bridge.createRecordSegment(), new String[]{date(s[0]), date(s[1])}));
        }
        ok(err);
        return found;
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(millis));
    }

    DOPlayConvertAbility playConvert(StandInData.Camera c) {
        DOPlayConvertAbility ability = (DOPlayConvertAbility) bridge.createPlayConvertAbility();
        ability.playConvert = rec.playConvert != null && c.online;
        ability.videoResolutionList = new ArrayList<>();
        if (ability.playConvert) {
            for (int i = 0; i < rec.playConvert.resolutions.size(); i++) {
                StandInData.Resolution r = rec.playConvert.resolutions.get(i);
                DOVideoResolutionEntry entry = (DOVideoResolutionEntry) bridge.createVideoResolutionEntry();
                entry.name = r.name;
                entry.index = i;
                entry.videoBitrateList = new ArrayList<>();
                entry.videoFrameRateList = new ArrayList<>();
                for (int j = 0; j < r.bitrates.size(); j++) {
                    DOVideoBitrate bitrate = (DOVideoBitrate) bridge.createVideoBitrate();
                    bitrate.name = r.bitrates.get(j);
                    bitrate.index = j;
                    entry.videoBitrateList.add(bitrate);
                }
                for (int j = 0; j < r.frameRates.size(); j++) {
                    DOVideoFrameRate frameRate = (DOVideoFrameRate) bridge.createVideoFrameRate();
                    frameRate.name = r.frameRates.get(j);
                    frameRate.index = j;
                    entry.videoFrameRateList.add(frameRate);
                }
                ability.videoResolutionList.add(entry);
            }
        }
        return ability;
    }

    Object ptz(StandInData.Camera c) {
        return obj("ptz:" + c.id, bridge::createPTZBehavior, c);
    }

    // ---------------------------------------------------------------- views

    Object viewList() {
        StandInData.User u = account;
        return u == null ? null : paged("views", bridge::createViewListBehavior, "view", () -> {
            List<Object> views = new ArrayList<>();
            for (StandInData.View v : u.views) {
                views.add(obj("view:" + v.id, bridge::createView, v));
            }
            return views;
        });
    }

    @SuppressWarnings("unchecked")
    synchronized ArrayList<DOViewItem> viewItems(StandInData.View v) {
        String key = "items:" + v.id + "#" + v.version;
        ArrayList<DOViewItem> items = (ArrayList<DOViewItem>) objects.get(key);
        if (items == null) {
            items = new ArrayList<>();
            for (String item : v.items) {
                String[] p = item.split(":", 2);
                StandInData.Camera c = rec.cameraIndex.get(p[1]);
                if (c != null) {
                    DOViewItem viewItem = (DOViewItem) bridge.createViewItem();
                    viewItem.windowNo = Integer.parseInt(p[0]);
                    viewItem.camera = (DOCamera) camera(c);
                    items.add(viewItem);
                }
            }
            objects.put(key, items);
        }
        return new ArrayList<>(items);
    }

    synchronized boolean addView(DOModifyView modify, ErrorInfo err) {
        if (!live(err) || !validView(modify, null, err)) {
            return false;
        }
        StandInData.View v = new StandInData.View();
        int n = account.views.size() + 1;
        while (findView(rec.id + "-v" + n) != null) {
            n++;
        }
        v.id = rec.id + "-v" + n;
        apply(v, modify);
        account.views.add(v);
        return ok(err);
    }

    synchronized boolean editView(DOModifyView modify, Object raw, ErrorInfo err) {
        StandInData.View v = rec(raw);
        if (!live(err)) {
            return false;
        }
        if (v == null || account == null || !account.views.contains(v)) {
            return fail(err, "ERROR_RESOURCE_NOT_EXIST", false);
        }
        if (!validView(modify, v, err)) {
            return false;
        }
        apply(v, modify);
        v.version++;
        return ok(err);
    }

    synchronized boolean deleteView(Object raw, ErrorInfo err) {
        StandInData.View v = rec(raw);
        if (!live(err)) {
            return false;
        }
        if (v == null || account == null || !account.views.remove(v)) {
            return fail(err, "ERROR_RESOURCE_NOT_EXIST", false);
        }
        return ok(err);
    }

    private boolean validView(DOModifyView modify, StandInData.View self, ErrorInfo err) {
        if (account == null) {
            return fail(err, "ERROR_SESSION_INVALID", false);
        }
        if (modify == null || modify.name == null || modify.name.trim().isEmpty()) {
            return fail(err, "ERROR_PARAMETER_ERROR", false);
        }
        for (StandInData.View other : account.views) {
            if (other != self && other.name.equals(modify.name.trim())) {
                return fail(err, "ERROR_VIEW_NAME_EXIST", false);
            }
        }
        return true;
    }

    private void apply(StandInData.View v, DOModifyView modify) {
        v.name = modify.name.trim();
        v.items = new ArrayList<>();
        int last = 0;
        if (modify.items != null) {
            for (DOViewItem item : modify.items) {
                StandInData.Camera c = item == null ? null : cameraRec(item.camera);
                if (c != null && item.windowNo >= 0) {
                    v.items.add(item.windowNo + ":" + c.id);
                    last = Math.max(last, item.windowNo);
                }
            }
        }
        int side = (int) Math.ceil(Math.sqrt(last + 1));
        v.split = side * side;
    }

    private StandInData.View findView(String id) {
        for (StandInData.View v : account.views) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    synchronized String serializeView(Object view) {
        StandInData.View v = rec(view);
        return v == null ? null : rec.id + ":" + v.id;
    }

    synchronized Object deserializeView(String text, ErrorInfo err) {
        if (!live(err)) {
            return null;
        }
        StandInData.View v = null;
        if (account != null && text != null && text.startsWith(rec.id + ":")) {
            v = findView(text.substring(rec.id.length() + 1));
        }
        if (v == null) {
            return fail(err, "ERROR_RESOURCE_NOT_EXIST", null);
        }
        ok(err);
        return obj("view:" + v.id, bridge::createView, v);
    }

    // ---------------------------------------------------------------- alarms

    Object alarm(StandInData.Alarm a) {
        return obj("alarm:" + a.id, bridge::createAlarm, a);
    }

    Object alarmList(long from, long to, int level) {
        return paged(null, bridge::createAlarmListBehavior, "alarm", () -> {
            List<StandInData.Alarm> found = new ArrayList<>();
            for (StandInData.Alarm a : rec.alarms) {
                boolean inRange = from == 0 && to == 0 || a.time >= from && a.time <= to;
                if (inRange && (level != 1 || a.marked)) {
                    found.add(a);
                }
            }
            found.sort((x, y) -> Long.compare(y.time, x.time));
            List<Object> alarms = new ArrayList<>();
            for (StandInData.Alarm a : found) {
                alarms.add(alarm(a));
            }
            return alarms;
        });
    }

    synchronized boolean mark(Object alarm, boolean marked, ErrorInfo err) {
        StandInData.Alarm a = rec(alarm);
        if (!live(err)) {
            return false;
        }
        if (!(a instanceof StandInData.Alarm)) {
            return fail(err, "ERROR_RESOURCE_NOT_EXIST", false);
        }
        a.marked = marked;
        return ok(err);
    }

    List<Object> alarmCameras(StandInData.Alarm a) {
        List<StandInData.Camera> list = new ArrayList<>();
        for (String id : a.cameras) {
            if (rec.cameraIndex.containsKey(id)) {
                list.add(rec.cameraIndex.get(id));
            }
        }
        return cameras(list);
    }

    /**
     * Parses {"alert":{"body":ext,"loc-key":...,"loc-args":[...]}}; ext is "alarmId,epochSeconds,event,source,user".
     * A stored alarm id gives that alarm, otherwise the alarm is built from the message.
     */
    synchronized Object createAlarm(String json, ErrorInfo err) {
        if (!live(err)) {
            return null;
        }
        try {
            JsonObject alert = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("alert");
            String[] ext = alert.has("body") ? alert.get("body").getAsString().split(",", -1) : new String[0];
            for (StandInData.Alarm a : rec.alarms) {
                if (ext.length > 0 && a.id.equals(ext[0])) {
                    ok(err);
                    return alarm(a);
                }
            }
            StandInData.Alarm a = new StandInData.Alarm();
            a.id = "push-" + objects.size();
            a.locKey = alert.has("loc-key") ? alert.get("loc-key").getAsString() : "";
            if (alert.has("loc-args")) {
                for (JsonElement arg : alert.getAsJsonArray("loc-args")) {
                    a.locArgs.add(arg.getAsString());
                }
            }
            a.time = ext.length > 1 && !ext[1].isEmpty() ? Long.parseLong(ext[1].trim()) * 1000 : System.currentTimeMillis();
            a.event = ext.length > 2 && !ext[2].isEmpty() ? Integer.parseInt(ext[2].trim()) : 0;
            a.source = ext.length > 3 ? ext[3] : "";
            for (StandInData.Camera c : rec.cameraIndex.values()) {
                if (c.name.equals(a.source)) {
                    a.cameras.add(c.id);
                    a.linked = true;
                }
            }
            ok(err);
            return register(bridge.createAlarm(), a);
        } catch (RuntimeException e) {
            return fail(err, "ERROR_PARAMETER_ERROR", null);
        }
    }

    /** A push for a stored alarm of the current session's server: {loc-key, ext, loc-args JSON}, or null. */
    public static synchronized String[] alarmPush(String alarmId) {
        if (current == null) {
            return null;
        }
        for (StandInData.Alarm a : current.rec.alarms) {
            if (a.id.equals(alarmId)) {
                JsonArray args = new JsonArray();
                for (String arg : a.locArgs) {
                    args.add(arg);
                }
                String ext = a.id + "," + a.time / 1000 + "," + a.event + "," + a.source + "," + (current.account == null ? "" : current.account.name);
                return new String[]{a.locKey, ext, args.toString()};
            }
        }
        return null;
    }

    static synchronized StandInData.AlarmType alarmType(int code) {
        if (data != null) {
            for (StandInData.AlarmType type : data.alarmTypes) {
                if (type.code == code) {
                    return type;
                }
            }
        }
        StandInData.AlarmType type = new StandInData.AlarmType();
        type.code = code;
        type.mobileKey = "Alarm";
        type.description = "Alarm";
        return type;
    }

    // ---------------------------------------------------------------- BI and heat

    synchronized boolean biPermission(int type) {
        return account != null && account.permissions.contains(type);
    }

    Object bi() {
        return obj("bi", bridge::createBi, rec);
    }

    String biIdentifier() {
        return rec.biIdentifier;
    }

    synchronized String biToken() {
        return account == null ? null
                : "tk-" + Long.toHexString((rec.id + "/" + account.name + "/" + loginTime).hashCode() & 0xffffffffL);
    }

    List<Object> templates() {
        List<Object> templates = new ArrayList<>();
        for (StandInData.Template t : rec.templates) {
            templates.add(obj("tpl:" + t.id, bridge::createBITemplate, t));
        }
        return templates;
    }

    Object emap(String id) {
        for (StandInData.Emap e : rec.emaps) {
            if (e.id.equals(id)) {
                return obj("emap:" + e.id, bridge::createHotAreaEmap, e);
            }
        }
        return null;
    }

    List<Object> emaps() {
        List<Object> emaps = new ArrayList<>();
        for (StandInData.Emap e : rec.emaps) {
            emaps.add(emap(e.id));
        }
        return emaps;
    }

    List<Object> hotAreaPoints(StandInData.Emap e) {
        List<Object> points = new ArrayList<>();
        for (int i = 0; i < e.points.size(); i++) {
            points.add(obj("pt:" + e.id + ":" + i, bridge::createHotAreaPoint, e.points.get(i)));
        }
        return points;
    }

    byte[] emapImage(StandInData.Emap e) {
        return StandInImages.emap(e, rec.cameraIndex);
    }

    /** A local day's traffic (day counted from the epoch): weekends are quieter, and each date has its own share. */
    static double dayTraffic(long day) {
        int weekday = (int) Math.floorMod(day + 4, 7L);
        double share = 0.7 + 0.6 * ((day * 0x9E3779B97F4A7C15L >>> 40) & 0xffff) / 65536.0;
        return (weekday == 0 || weekday == 6 ? 0.6 : 1.0) * share;
    }

    /** The end of a range's heat data: there is none after now. */
    static long heatEnd(long to) {
        return Math.min(to, System.currentTimeMillis());
    }

    /** Heat over the camera's picture: its spots, scaled by the traffic of the range's days up to now and growing with the span. */
    static int[] heatGrid(StandInData.Camera c, long from, long to) {
        int[] grid = new int[HEAT_COLUMNS * HEAT_LINES];
        long end = heatEnd(to);
        if (end <= from) {
            return grid;
        }
        TimeZone zone = TimeZone.getDefault();
        double traffic = 0;
        for (long t = from; t < end; ) {
            long local = t + zone.getOffset(t);
            long next = Math.min(end, t + DAY - Math.floorMod(local, DAY));
            traffic += dayTraffic(Math.floorDiv(local, DAY)) * (next - t);
            t = next;
        }
        double span = end - from;
        double scale = traffic / span * (0.3 + 0.7 * span / (span + 7.0 * DAY));
        for (int y = 0; y < HEAT_LINES; y++) {
            for (int x = 0; x < HEAT_COLUMNS; x++) {
                double px = (x + 0.5) / HEAT_COLUMNS;
                double py = (y + 0.5) / HEAT_LINES;
                double v = 0;
                for (StandInData.Spot s : c.heat) {
                    v += s.v * Math.exp(-((px - s.x) * (px - s.x) + (py - s.y) * (py - s.y)) / (s.r * s.r));
                }
                grid[y * HEAT_COLUMNS + x] = (int) Math.min(255, Math.round(v * scale));
            }
        }
        return grid;
    }

    static byte[] heatBytes(int[] grid) {
        byte[] bytes = new byte[grid.length];
        for (int i = 0; i < grid.length; i++) {
            bytes[i] = (byte) grid[i];
        }
        return bytes;
    }

    static final class Heat {
        final StandInData.Camera camera;
        final int[] grid;
        final boolean base64;

        Heat(StandInData.Camera camera, int[] grid, boolean base64) {
            this.camera = camera;
            this.grid = grid;
            this.base64 = base64;
        }
    }

    Object heatMap(StandInData.Camera c, long from, long to, boolean base64) {
        return register(bridge.createHeatMap(), new Heat(c, heatGrid(c, from, to), base64));
    }

    StandInData.Camera cameraById(String id) {
        return id == null ? null : rec.cameraIndex.get(id.trim());
    }

    Object heatCameraList(String variant) {
        return paged("heat:" + variant, bridge::createHeatCameraListBehavior, "heatCamera", () -> {
            List<StandInData.Camera> list = new ArrayList<>();
            for (StandInData.Camera c : rec.cameraIndex.values()) {
                if (!c.heat.isEmpty()) {
                    list.add(c);
                }
            }
            return cameras(list);
        });
    }

    static final class HeatArea {
        final StandInData.Camera camera;
        final int value;

        HeatArea(StandInData.Camera camera, int value) {
            this.camera = camera;
            this.value = value;
        }
    }

    /** One heat area per template camera with heat in the range, its value the rank (1 hottest, at most 10). */
    List<Object> heatAreas(StandInData.Template t, long from, long to) {
        List<Object[]> totals = new ArrayList<>();
        for (String id : t.cameras) {
            StandInData.Camera c = cameraById(id);
            if (c != null) {
                long sum = 0;
                for (int v : heatGrid(c, from, to)) {
                    sum += v;
                }
                if (sum > 0) {
                    totals.add(new Object[]{c, sum});
                }
            }
        }
        totals.sort((x, y) -> Long.compare((Long) y[1], (Long) x[1]));
        List<Object> areas = new ArrayList<>();
        for (int i = 0; i < totals.size(); i++) {
            areas.add(register(bridge.createHeatArea(), new HeatArea((StandInData.Camera) totals.get(i)[0], Math.min(10, i + 1))));
        }
        return areas;
    }

    /**
     * Max, average and min hourly traffic per bucket as the app asks for them: type 0 by {@code step} hours, 1 by
     * {@code step} days, 2 by calendar week (Sunday to Saturday), else by calendar month, each cut to the range.
     * Hours after now hold nothing; null when none of the range is before now.
     */
    static float[][] heatTimes(StandInData.Camera c, long from, long to, int type, int step) {
        long end = heatEnd(to);
        if (end <= from) {
            return null;
        }
        List<Long> starts = new ArrayList<>();
        Calendar bucket = Calendar.getInstance();
        bucket.setTimeInMillis(from);
        while (bucket.getTimeInMillis() < to && starts.size() < 400) {
            starts.add(bucket.getTimeInMillis());
            if (type == 0) {
                bucket.add(Calendar.HOUR_OF_DAY, step);
            } else if (type == 1) {
                bucket.add(Calendar.DAY_OF_MONTH, step);
            } else {
                bucket.set(Calendar.HOUR_OF_DAY, 0);
                bucket.set(Calendar.MINUTE, 0);
                bucket.set(Calendar.SECOND, 0);
                bucket.set(Calendar.MILLISECOND, 0);
                if (type == 2) {
                    bucket.add(Calendar.DAY_OF_MONTH, 8 - bucket.get(Calendar.DAY_OF_WEEK));
                } else {
                    bucket.set(Calendar.DAY_OF_MONTH, 1);
                    bucket.add(Calendar.MONTH, 1);
                }
            }
        }
        starts.add(to);
        double total = 0;
        for (StandInData.Spot s : c.heat) {
            total += s.v;
        }
        int n = starts.size() - 1;
        float[][] values = new float[3][n];
        TimeZone zone = TimeZone.getDefault();
        for (int i = 0; i < n; i++) {
            double max = 0;
            double min = Double.MAX_VALUE;
            double sum = 0;
            int hours = 0;
            for (long t = starts.get(i); t < Math.min(end, starts.get(i + 1)); t += HOUR) {
                long local = t + zone.getOffset(t);
                int hour = (int) Math.floorMod(local / HOUR, 24L);
                double v = total * dayTraffic(Math.floorDiv(local, DAY))
                        * (0.05 + Math.exp(-Math.pow((hour - 12) / 3.0, 2)) + 0.8 * Math.exp(-Math.pow((hour - 18) / 2.0, 2)));
                max = Math.max(max, v);
                min = Math.min(min, v);
                sum += v;
                hours++;
            }
            values[0][i] = (float) max;
            values[1][i] = hours == 0 ? 0 : (float) (sum / hours);
            values[2][i] = hours == 0 ? 0 : (float) min;
        }
        return values;
    }

    Object heatTime(float[][] values) {
        return register(bridge.createHeatTime(), values);
    }

    // ---------------------------------------------------------------- API for the player and FTP stand-ins

    static StandInData.Camera cam(Object doCamera) {
        Object record = rec(doCamera);
        return record instanceof StandInData.Camera ? (StandInData.Camera) record : null;
    }

    public static String cameraId(Object doCamera) {
        StandInData.Camera c = cam(doCamera);
        return c == null ? null : c.id;
    }

    public static String cameraName(Object doCamera) {
        StandInData.Camera c = cam(doCamera);
        return c == null ? null : c.name;
    }

    public static boolean cameraOnline(Object doCamera) {
        StandInData.Camera c = cam(doCamera);
        return c != null && c.online;
    }

    /** 0 live, 1 playback, 2 PTZ, 3 record, 4 talk (remote-site cameras after requestCameraInfo). */
    public static boolean cameraPermission(Object doCamera, int type) {
        StandInServer s = sessionOf(doCamera);
        StandInData.Camera c = s == null ? null : s.cameraRec(doCamera);
        return c != null && s.permission(c, type);
    }

    /** -1 none, 1 wall, 2 floor, 3 ceiling. */
    public static int cameraFecType(Object doCamera) {
        StandInData.Camera c = cam(doCamera);
        return c == null ? -1 : c.fec;
    }

    /** The camera's picture as JPEG bytes, or null when it is offline or unknown. */
    public static byte[] snapshotJpeg(Object doCamera, int width, int height) {
        StandInData.Camera c = cam(doCamera);
        return c == null || !c.online ? null : StandInImages.snapshot(c, width, height);
    }

    /** Recorded ranges {beginMillis, endMillis} of a camera at a record position (null: its first) within [from, to]. */
    public static List<long[]> recordSegments(Object doCamera, Object doRecordPosition, long fromMillis, long toMillis) {
        StandInServer s = sessionOf(doCamera);
        StandInData.Camera c = s == null ? null : s.cameraRec(doCamera);
        if (c == null) {
            return new ArrayList<>();
        }
        List<StandInData.Record> records = s.records(c);
        StandInData.Record record = doRecordPosition != null ? rec(doRecordPosition) : records.isEmpty() ? null : records.get(0);
        return segments(records, record, fromMillis, toMillis);
    }

    /** 10 lets the user choose the stream; 0 or 1 do not. */
    public static int recordStreamType(Object doRecordPosition) {
        Object record = rec(doRecordPosition);
        return record instanceof StandInData.Record ? ((StandInData.Record) record).streamType : 0;
    }
}
