// Stands in for the video-management server's database: the shape of stubs/data/standin-server.json, read with gson.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StandInData {
    public Map<String, Integer> pageSize;
    public List<AlarmType> alarmTypes = new ArrayList<>();
    public List<Server> servers = new ArrayList<>();

    int pageSize(String list) {
        Integer size = pageSize == null ? null : pageSize.get(list);
        return size == null || size <= 0 ? 10 : size;
    }

    public static class AlarmType {
        public int code;
        public String mobileKey;
        public String description;
        public int product;
    }

    public static class Server {
        public String id;
        /** As typed into the login screen: host, or host:port (no port: 80, or 443 with https). */
        public String address;
        public int type;
        public String version;
        public String product;
        public boolean rsm;
        public boolean licenseActive = true;
        public String webAppUrl = "";
        public String biIdentifier;
        public Ftp ftp;
        public PlayConvert playConvert;
        public List<User> users = new ArrayList<>();
        /** Record positions of every camera that names none of its own. */
        public List<Record> records = new ArrayList<>();
        public List<Site> sites = new ArrayList<>();
        public List<Alarm> alarms = new ArrayList<>();
        public List<Template> templates = new ArrayList<>();
        public List<Emap> emaps = new ArrayList<>();
        /** Uploads reported through uploadFTPLog, newest last. */
        transient List<String> ftpLogs = new ArrayList<>();
        /** Push registrations {user, token, device}, oldest first. */
        transient List<String[]> pushes = java.util.Collections.synchronizedList(new ArrayList<>());
        transient Map<String, Camera> cameraIndex = new java.util.LinkedHashMap<>();
    }

    public static class Ftp {
        public String address;
        public int port;
        public String user;
        public String password;
        public String remotePath;
    }

    public static class User {
        public String name;
        public String password;
        /** ok, firstLogin, passwordExpired, passwordReset, weakPassword, expired */
        public String state = "ok";
        public int maxRetries = 5;
        /** BI permissions 1..4 that getPermission grants. */
        public List<Integer> permissions = new ArrayList<>();
        public List<String> favorites = new ArrayList<>();
        public List<View> views = new ArrayList<>();
        transient int retriesLeft;
        /** The last verify code shown for this user, whichever connection asked for it. */
        transient String verifyCode;
    }

    public static class Site {
        public String id;
        public String name;
        public boolean remote;
        public Area root;
    }

    public static class Area {
        public String id;
        public String name;
        public List<Area> areas = new ArrayList<>();
        public List<Camera> cameras = new ArrayList<>();
        transient Area father;
        transient Site site;
    }

    public static class Camera {
        /** Decimal, as BI templates name cameras. */
        public String id;
        public String name;
        public boolean online = true;
        /** Granted camera permissions: 0 live, 1 playback, 2 PTZ, 3 record, 4 talk. */
        public List<Integer> perm;
        /** -1 none, 1 wall, 2 floor, 3 ceiling. */
        public int fec = -1;
        public String color;
        /** Own record positions; null takes the server's, empty means none configured. */
        public List<Record> records;
        public List<Spot> heat = new ArrayList<>();
        transient Area father;
    }

    public static class Record {
        public String name;
        /** 0 device, 1 storage server; PRO also 2/8 CVR, 3/9 NVR, 4 IPSAN, 5 ENVR, 6 cloud, 7 sub-system. */
        public int type;
        public int streamType;
        public boolean external;
        public boolean externalExist;
        /** Daily recording windows, local time "HH:mm:ss". */
        public List<List<String>> daily = new ArrayList<>();
    }

    public static class View {
        public String id;
        public String name;
        public int split;
        /** "window:cameraId" */
        public List<String> items = new ArrayList<>();
        transient int version;
    }

    public static class Alarm {
        public String id;
        public int agoMinutes;
        public int event;
        public String locKey;
        public List<String> locArgs = new ArrayList<>();
        public String source;
        public boolean marked;
        public boolean linked;
        public List<String> cameras = new ArrayList<>();
        transient long time;
    }

    public static class Template {
        public String id;
        public String name;
        public int mime;
        public List<String> cameras = new ArrayList<>();
        public String emap;
        public String webUrl = "";
    }

    public static class Emap {
        public String id;
        public String name;
        public int width;
        public int height;
        public List<Point> points = new ArrayList<>();
    }

    public static class Point {
        public String camera;
        public float x;
        public float y;
        public float w;
        public float h;
    }

    /** A heat source in a camera's picture: centre (0..1), radius (0..1) and peak value. */
    public static class Spot {
        public double x;
        public double y;
        public double r;
        public double v;
    }

    public static class PlayConvert {
        public List<Resolution> resolutions = new ArrayList<>();
    }

    public static class Resolution {
        public String name;
        public List<String> bitrates = new ArrayList<>();
        public List<String> frameRates = new ArrayList<>();
    }
}
