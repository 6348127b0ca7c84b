/*
 * Writes a 2.5 MB random video, registers it as the only upload record and drives FTPUploadControl
 * as the upload screen does. It starts the upload, pauses it with the exists call, then resumes it
 * with the matches call, collecting each callback's status and progress. The test then checks
 * three things: the first report after resuming carries the share of the file already on the FTP
 * server, the record stores that share, and the server copy matches the bytes written.
 */
package com.velvimex.hw.HD.control.ftp;

import static com.velvimex.hw.HD.Settle.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.util.MediaFiles;
import com.velvimex.hw.HD.entity.UploadRecord;
import com.velvimex.hw.HD.ui.imageManagement.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import standin.StandInFtpServer;

/** The upload controller as the upload screen drives it, on profile A's FTP server (at most 1 MB/s). */
@RunWith(RobolectricTestRunner.class)
public class FTPUploadControlTest {
    /**
     * Filled by the upload callback while settle polls it, so access is synchronized; each entry
     * is {status, progress}.
     */
    private final List<int[]> reports = Collections.synchronizedList(new ArrayList<>());


    private boolean reported(int status) {
        // Streaming walks the list, and a synchronized list only locks single calls, so the whole
        // walk holds the list's own lock.
        synchronized (reports) {
            return reports.stream().anyMatch(r -> r[0] == status);
        }
    }

    @Test
    public void resumedUploadReportsTheShareAlreadyOnTheServer() throws Exception {
        Sessions.login(Sessions.PRO_3X);
        String name = MediaFiles.buildTimestampedName("A_1");
        File video = new File(MediaFiles.getVideoFilePath(name, true));
        // 2560 * 1024 = 2,621,440 bytes, which at the 1 MB/s cap takes about 2.5 s, so the 1.5 s
        // wait below ends with the upload still unfinished.
        byte[] data = new byte[2560 * 1024];
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(data);
        Files.write(video.toPath(), data);
        UploadRecord record = new UploadRecord(video.getName(), video.length(), video.getPath(), video.getPath(),
                video.lastModified(), Image.ImageType.VIDEO);
        List<UploadRecord> records = new ArrayList<>(Collections.singletonList(record));
        UploadRecordManager.getInstance().setRecords(records);
        FTPUploadControl control = FTPUploadControl.getInstance();
        control.setCallback((status, sent, progress, file, speed) -> reports.add(new int[] {status, progress}));

        control.uploadAll(records, true);
        settle("progress", () -> reported(2));
        // A tap on the ring of an uploading record, then one on the paused record.
        control.exists(video.getName());
        // 1,500,000,000 ns is a 1.5 s wait, measured with nanoTime.
        long until = System.nanoTime() + 1500000000L;
        settle("the stop", () -> System.nanoTime() > until);
        File arrived = StandInFtpServer.file("/mobile/" + video.getName());
        // Integer percent that truncates, for example 1,310,720 of 2,621,440 bytes gives 50.
        int share = (int) (arrived.length() * 100 / video.length());
        // Cleared so that reports.get(0) is the first report after resuming.
        reports.clear();
        control.matches(video.getName(), video.getPath());
        settle("the end", () -> reported(1));

        assertArrayEquals(new int[] {2, share}, reports.get(0));
        assertEquals(share, record.getUploadRecordProcess());
        assertArrayEquals(data, Files.readAllBytes(arrived.toPath()));
    }
}
