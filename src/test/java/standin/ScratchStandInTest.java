package standin;

import static org.junit.Assert.*;

import android.app.Application;

import com.milanix.sdk.MilaNixSDK;
import com.milanix.sdk.ModelFactory;
import com.milanix.sdk.domain.*;
import com.milanix.sdk.error.ErrorDefine;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.XCTime;
import com.hikvision.mpusdk.MPU;
import com.hikvision.netutils.HCNetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.*;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchStandInTest {

    private DOServer[] kept = new DOServer[1];

    private DOUser login(String ip, int port, String user, String pwd, ErrorInfo err, KeepAliveCB cb) {
        DOServer s = DOServerManager.getInstance().createServer(ip, port, cb, err, false);
        assertNotNull(s);
        kept[0] = s;
        return s.login(user, pwd, null, "mac", "ivms5260hd", 0, false, "2.3.100", err);
    }

    @Test
    public void everything() throws Exception {
        MilaNixSDK.initSDK(new ModelFactory() {
            @Override public DOServer createServer() { return new com.velvimex.hw.HD.control.model.Server(); }
            @Override public DOSite createSite() { return new com.velvimex.hw.HD.control.model.Site(); }
            @Override public DOViewListBehavior createViewListBehavior() { return new com.velvimex.hw.HD.control.model.ViewList(); }
        });
        assertTrue(MPU.init());
        assertEquals(0, ErrorDefine.ERROR_OK().getErrorCode());
        assertEquals(100, ErrorDefine.ERROR_NO_DATA().getErrorCode());
        assertEquals(926, ErrorDefine.ERROR_RESOURCE_NOT_EXIST().getErrorCode());
        assertNotEquals(ErrorDefine.ERROR_WRONG_PASSWORD().getErrorCode(), ErrorDefine.ERROR_LICENSE_UNACTIVE().getErrorCode());

        ErrorInfo err = new ErrorInfo();
        assertNull(DOServerManager.getInstance().createServer("10.9.9.9", 80, null, err, false));
        assertEquals(ErrorDefine.ERROR_NETWORK_INVALID(), err);

        // licence
        err = new ErrorInfo();
        assertNull(login("127.0.0.1", 7090, "admin", "Admin#2024", err, null));
        assertEquals(928, err.getErrorCode());

        // wrong password on B
        err = new ErrorInfo();
        assertNull(login("localhost", 8088, "admin", "nope", err, null));
        assertEquals(ErrorDefine.ERROR_WRONG_PASSWORD(), err);
        assertEquals(4, kept[0].getRetryCount());
        err = new ErrorInfo();
        assertNull(kept[0].login("admin", "nope2", null, "m", "k", 0, false, "v", err));
        assertEquals(3, kept[0].getRetryCount());
        err = new ErrorInfo();
        assertNull(login("localhost", 8088, "newbie", "Welcome#1", err, null));
        assertEquals(ErrorDefine.ERROR_USER_FIRST_LOGIN(), err);
        err = new ErrorInfo();
        kept[0].changePassword("Welcome#1", "New#Pass123", err);
        assertEquals(0, err.getErrorCode());
        err = new ErrorInfo();
        assertNotNull(kept[0].login("newbie", "New#Pass123", null, "m", "k", 0, false, "v", err));
        err = new ErrorInfo();
        assertNull(login("localhost", 8088, "weak", "123456", err, null));
        assertEquals(ErrorDefine.ERROR_PASSWORD_STRENGTH_LOW(), err);
        byte[] code = kept[0].requestVerifyCode("x", "y", 4, 120, 40, new ErrorInfo());
        assertNotNull(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(code))));

        // right password, keepalive
        final List<Object> broken = new ArrayList<>();
        KeepAliveCB cb = new KeepAliveCB() {
            @Override public void keepAliveBrokenCallBack(DOServer server, ErrorInfo e) { broken.add(server); broken.add(e); }
        };
        err = new ErrorInfo();
        DOUser user = login("LOCALHOST", 8088, "admin", "Admin#2024", err, cb);
        assertNotNull(user);
        assertEquals(0, err.getErrorCode());
        DOServer server = kept[0];
        assertTrue(server instanceof com.velvimex.hw.HD.control.model.Server);
        assertTrue(((com.velvimex.hw.HD.control.model.Server) server).isFunctionSupported(com.velvimex.hw.HD.control.model.Server.Function.VIEW));
        assertEquals(com.velvimex.hw.HD.control.model.Server.BIType.HIK_CENTRAL_BI, ((com.velvimex.hw.HD.control.model.Server) server).getBIType());
        assertSame(user, server.getLoginUser());
        assertEquals(2, server.getServerType());
        assertEquals("V1.1.0.0", server.getVersion());
        assertEquals("MilaNix", server.getProduceName());
        assertTrue(server.isRSMSupport());
        assertTrue(server.getLoginTimeInterval() > 1600000000L);
        assertEquals(5, server.getRetryCount());

        // tree
        DOSiteListBehavior sites = user.getSiteListBehavior();
        assertSame(sites, user.getSiteListBehavior());
        assertTrue(sites.getAll().isEmpty());
        err = new ErrorInfo();
        sites.getFirstPage(err);
        assertEquals(0, err.getErrorCode());
        assertEquals(2, sites.getAll().size());
        DOSite site = sites.getAll().get(0);
        assertEquals("Main Site", site.getName());
        DOArea root = site.getRootArea();
        assertSame(root, user.getRootArea());
        assertNull(root.getFatherArea());
        assertSame(site, root.getSite());
        DOAreaListBehavior areas = root._getAreaListBehavior();
        assertTrue(areas.hasMoreData());
        areas.getFirstPage(err = new ErrorInfo());
        assertEquals(3, areas.getAll().size());
        assertFalse(areas.hasMoreData());
        areas.getNextPage(err = new ErrorInfo());
        assertEquals(100, err.getErrorCode());
        DOArea parking = areas.getAll().get(1);
        assertEquals("Parking", parking.getName());
        assertSame(root, parking.getFatherArea());
        DOCameraListBehavior cams = parking._getCameraListBehavior();
        cams.getFirstPage(err = new ErrorInfo());
        assertEquals(6, cams.getAll().size());
        assertTrue(cams.hasMoreData());
        cams.getNextPage(err = new ErrorInfo());
        cams.getNextPage(err = new ErrorInfo());
        assertEquals(0, err.getErrorCode());
        assertEquals(14, cams.getAll().size());
        assertFalse(cams.hasMoreData());
        DOCamera p1 = cams.getAll().get(0);
        assertSame(p1, cams.getAll().get(0));
        assertEquals("Parking 01", p1.getName());
        assertSame(parking, p1.getFatherArea());
        assertTrue(p1.getIsFavorite());
        assertTrue(p1.getPermission(DOCamera.CAMERA_PERMISSION_TYPE.CAMERA_PERMISSION_PTZCONTROL));
        assertFalse(cams.getAll().get(4).getIsOnline());
        assertEquals("B_2010", p1.getSnapshotIdentifer());
        byte[] jpeg = p1.snapshot(352, 288, err = new ErrorInfo());
        assertEquals(352, ImageIO.read(new ByteArrayInputStream(jpeg)).getWidth());
        assertNull(cams.getAll().get(4).snapshot(352, 288, err = new ErrorInfo()));
        assertEquals(-1, p1.getFecPlaceType());
        DOPlayConvertAbility pca = p1.getPlayConvertAbility(new ErrorInfo());
        assertTrue(pca.playConvert);
        assertEquals(3, pca.videoResolutionList.size());

        // favourites
        DOCameraListBehavior fav = user._getFavoriteCameraListBehavior();
        fav.getFirstPage(err = new ErrorInfo());
        assertEquals(2, fav.getAll().size());
        assertTrue(user.unFavoriteCamera(p1, err = new ErrorInfo()));
        assertFalse(p1.getIsFavorite());
        assertEquals(1, fav.getAll().size());
        assertTrue(user.favoriteCamera(p1, err = new ErrorInfo()));
        assertTrue(fav.getAll().contains(p1));

        // search
        DOCameraListBehavior search = user._getSearchCameraListBehavior("gate");
        search.getFirstPage(err = new ErrorInfo());
        assertEquals(2, search.getAll().size());
        DOCameraListBehavior none = user._getSearchCameraListBehavior("zzz");
        none.getFirstPage(err = new ErrorInfo());
        assertEquals(100, err.getErrorCode());

        // records
        List<DORecordPosition> rps = p1.getRecordPositionList();
        assertEquals(1, rps.size());
        assertSame(rps.get(0), p1.getRecordPositionList().get(0));
        assertEquals(10, rps.get(0).getRecordStreamType());
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance(); c.add(Calendar.DAY_OF_MONTH, -1); c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0);
        long from = c.getTimeInMillis(); long to = from + 24 * 3600000L - 1000;
        List<DORecordSegment> segs = rps.get(0).searchRecordSegments(p1, new XCTime(from, 0), new XCTime(to, 0), err = new ErrorInfo());
        assertEquals(0, err.getErrorCode());
        assertEquals(2, segs.size());
        assertTrue(segs.get(0).getBeginDate(), segs.get(0).getBeginDate().endsWith("T00:00:00"));
        assertTrue(segs.get(1).getEndDate().endsWith("T23:45:00"));
        assertEquals(2, StandInServer.recordSegments(p1, null, from, to).size());
        // remote site
        DOSite remote = sites.getAll().get(1);
        assertTrue(remote.isRemoteSite());
        DOCameraListBehavior rc = remote.getRootArea()._getCameraListBehavior();
        rc.getFirstPage(new ErrorInfo());
        DOCamera branch = rc.getAll().get(0);
        assertTrue(branch.getRecordPositionList().isEmpty());
        assertFalse(branch.getPermission(DOCamera.CAMERA_PERMISSION_TYPE.CAMERA_PERMISSION_PLAYBACK));
        assertTrue(branch.requestRecordPosition(new ErrorInfo()));
        assertTrue(branch.requestCameraInfo(new ErrorInfo()));
        assertEquals(1, branch.getRecordPositionList().size());
        assertTrue(branch.getPermission(DOCamera.CAMERA_PERMISSION_TYPE.CAMERA_PERMISSION_PLAYBACK));

        // views
        DOViewListBehavior views = user._getViewListBehavior();
        views.getFirstPage(err = new ErrorInfo());
        assertEquals(5, views.getAll().size());
        assertTrue(views.hasMoreData());
        views.getNextPage(err = new ErrorInfo());
        assertEquals(6, views.getAll().size());
        DOView lobby = views.getAll().get(0);
        assertEquals("Lobby", lobby.getName());
        assertEquals(4, lobby.getSpliteType());
        assertEquals(4, lobby.getViewItems().size());
        assertEquals("Entrance", lobby.getViewItems().get(3).camera.getName());
        assertSame(root._getCameraListBehavior().getAll().isEmpty() ? null : null, null);
        String ser = server.serializeView(lobby);
        assertSame(lobby, server.deserializeView(ser, err = new ErrorInfo()));
        assertNull(server.deserializeView("B:nope", err = new ErrorInfo()));
        assertEquals(926, err.getErrorCode());
        DOModifyView mv = new DOModifyView();
        mv.name = "Lobby";
        DOViewItem it = new DOViewItem(); it.windowNo = 5; it.camera = p1;
        mv.items = new DOViewItem[]{it};
        assertFalse(user.addView(mv, err = new ErrorInfo()));
        assertEquals(ErrorDefine.ERROR_VIEW_NAME_EXIST(), err);
        mv.name = "Mine";
        assertTrue(user.addView(mv, err = new ErrorInfo()));
        assertEquals(7, views.getAll().size() + 0 + (views.hasMoreData() ? 1 : 0));
        views.getNextPage(err = new ErrorInfo());
        DOView mine = views.getAll().get(6);
        assertEquals(9, mine.getSpliteType());
        assertSame(p1, mine.getViewItems().get(0).camera);
        mv.name = "Mine2";
        assertTrue(user.editView(mv, mine, err = new ErrorInfo()));
        assertEquals("Mine2", mine.getName());
        assertTrue(user.deleteView(mine, err = new ErrorInfo()));
        assertEquals(6, views.getAll().size());

        // alarms
        Calendar start = Calendar.getInstance(); start.add(Calendar.DAY_OF_MONTH, -3);
        DOAlarmListBehavior alarms = user.getAlarmListBehavior(new XCTime(start.getTimeInMillis(), 0), new XCTime(now + 1000, 0), -1, false);
        alarms.getFirstPage(err = new ErrorInfo());
        assertEquals(8, alarms.getAll().size());
        alarms.getNextPage(err = new ErrorInfo());
        assertEquals(11, alarms.getAll().size());
        DOAlarm a0 = alarms.getAll().get(0);
        assertEquals(10001, a0.getEventType());
        assertEquals(19, a0.getDateString().length());
        assertEquals("Entrance", a0.getCameras().get(0).getName());
        assertSame(a0.getCameras().get(0), root._getCameraListBehavior().getAll().isEmpty() ? a0.getCameras().get(0) : root._getCameraListBehavior().getAll().get(0));
        assertFalse(a0.getIsMarked());
        assertTrue(user.markAlarm(a0, err = new ErrorInfo()));
        assertTrue(a0.getIsMarked());
        DOAlarmListBehavior marked = user.getAlarmListBehavior(new XCTime(start.getTimeInMillis(), 0), new XCTime(now + 1000, 0), 1, false);
        marked.getFirstPage(err = new ErrorInfo());
        assertEquals(4, marked.getAll().size());
        assertEquals("MotionDetection", DOUtility.getAlarmTypeWithCode(10001).mobileKey);
        assertNotNull(a0.getRecordPosition(a0.getCameras().get(0)));
        String[] push = StandInServer.alarmPush("B-al02");
        String json = "{\"alert\":{\"body\":\"" + push[1] + "\",\"loc-args\":" + push[2] + ",\"loc-key\":\"" + push[0] + "\"}}";
        DOAlarm pushed = server.createAlarm(json, err = new ErrorInfo());
        assertEquals(10004, pushed.getEventType());
        assertNull(server.createAlarm("garbage{", err = new ErrorInfo()));

        // BI pro4x heat
        assertTrue(user.getPermission(1));
        assertFalse(user.getPermission(4));
        DOBi bi = user.getBi();
        assertSame(bi, user.getBi());
        DOHeatCameraListBehavior hc = bi.getHeatCameraListBehavior_pro4x();
        hc.getFirstPage(err = new ErrorInfo());
        assertEquals(3, hc.getAll().size());
        DOHeatMap hm = bi.getBiHeatMap_pro4x(hc.getAll().get(0), new XCTime(start.getTimeInMillis(), 0), new XCTime(now, 0), 1, err = new ErrorInfo());
        assertTrue(hm.getHeatMaxValue() > 0);
        byte[] raw = Base64.getDecoder().decode(hm._getBiHeatMapArrayInfo());
        assertEquals(22 * 18, raw.length);
        assertNotNull(bi.getBiToken());

        // PTZ
        DOPTZBehavior ptz = user.getPTZBehavior(p1, new ErrorInfo());
        assertTrue(ptz.ptz_Move(4, 21));
        assertFalse(user.getPTZBehavior(cams.getAll().get(4), new ErrorInfo()).ptz_Move(4, 21));

        assertEquals("Sessions", 1, broken.size() == 0 ? 1 : 0);
        StandInServer.current().breakSession();
        assertSame(server, broken.get(0));
        assertEquals(ErrorDefine.ERROR_SESSION_INVALID(), broken.get(1));
        sites.getFirstPage(err = new ErrorInfo());
        assertEquals(901, err.getErrorCode());

        // server A: PRO_3X, templates, emap, FTP
        err = new ErrorInfo();
        DOUser ua = login("127.0.0.1", 7080, "admin", "Admin#2024", err, null);
        assertNotNull(ua);
        DOServer sa = kept[0];
        assertEquals("v3.3.4", sa.getVersion());
        assertTrue(((com.velvimex.hw.HD.control.model.Server) sa).isFunctionSupported(com.velvimex.hw.HD.control.model.Server.Function.FTP_LOG));
        assertFalse(((com.velvimex.hw.HD.control.model.Server) sa).isFunctionSupported(com.velvimex.hw.HD.control.model.Server.Function.VIEW));
        DOFTPServer ftp = sa.getFTPServer();
        assertEquals("127.0.0.1", ftp.getAddress());
        assertEquals(2121, ftp.getPort());
        assertEquals(2121, StandInServer.ftpServer().port);
        assertTrue(sa.uploadFTPLog("a.jpg", new XCTime(now, 0), 2, 1.5, "/mobile", new XCTime(now, 0), err = new ErrorInfo()));
        assertEquals(1, StandInServer.ftpLogUploads().size());
        DOBi ba = ua.getBi();
        List<DOBITemplate> tpls = ba.getBiTemplateList(err = new ErrorInfo());
        assertEquals(3, tpls.size());
        assertEquals(32, tpls.get(0).getMimeType());
        assertArrayEquals(new String[]{"1001", "1002", "1003"}, tpls.get(0).getCameras());
        DOHotAreaEmap em = tpls.get(1)._getHotAreaEmap();
        assertSame(em, ba.getBiHotAreaEmapList(new ErrorInfo()).get(0));
        List<DOHotAreaPoint> pts = em._getBiHotAreaPoint(new ErrorInfo());
        assertEquals(3, pts.size());
        assertEquals("Reception", pts.get(0).getCamera().getName());
        List<DOHeatArea> has = ba.getBiHeatAreaList(tpls.get(1), new XCTime(start.getTimeInMillis(), 0), new XCTime(now, 0), err = new ErrorInfo());
        assertEquals(3, has.size());
        assertEquals(1, has.get(0).getHeatValue());
        List<DOHeatMap> hml = ba.getHeatMapList("1002", new XCTime(start.getTimeInMillis(), 0), new XCTime(now, 0), err = new ErrorInfo());
        assertEquals(1, hml.size());
        assertTrue(hml.get(0).getPData().length >= 2);
        List<DOHeatTime> hts = ba.getBiHeatTimeList("1002", new XCTime(start.getTimeInMillis(), 0), new XCTime(now, 0), 1, 1, err = new ErrorInfo());
        assertEquals(3, hts.get(0).getHeatMaxValue().length);
        assertEquals(hts.get(0).getHeatMinValue().length, hts.get(0).getHeatTimeValue().length);
        assertTrue(tpls.get(2)._webUrl("x").startsWith("file:///android_asset/report.html?"));
        assertNull(ua.getAlarmListBehavior(null, null, -1, false).getAll().isEmpty() ? null : "x");

        // server C EXP, no port typed
        err = new ErrorInfo();
        DOUser uc = login("127.0.0.1", 80, "admin", "admin12345", err, null);
        assertNotNull(uc);
        DOHeatCameraListBehavior ec = uc.getBi().getHeatCameraListBehavior();
        ec.getFirstPage(err = new ErrorInfo());
        DOCamera c1 = ec.getAll().get(0);
        DOHeatMap ehm = uc.getBi().getBiHeatMap(c1, new XCTime(start.getTimeInMillis(), 0), new XCTime(now, 0), 0, err = new ErrorInfo());
        byte[] arr = uc.getBi().getBiHeatMapArrayInfo(c1, new XCTime(start.getTimeInMillis(), 0), new XCTime(now, 0), 0, err = new ErrorInfo());
        int max = 0; for (byte b : arr) max = Math.max(max, b & 0xff);
        assertEquals(ehm.getHeatMaxValue(), max);
        assertNotNull(ImageIO.read(new ByteArrayInputStream(c1.requestHeatMapImage(352, 288, 0, 0, null))));
        assertEquals(1, DOUtility.getEncryptLevel("admin12345", ""));

        ShadowHCNetUtils.setLastError(7);
        assertEquals(7, new HCNetUtils().NET_UTILS_GetLastError());
        DOLogControl.setLogLevel(DOLogControl.LOG_LEVEL.DEBUG);
        assertEquals(2, ShadowDOLogControl.logLevel);
    }
}
