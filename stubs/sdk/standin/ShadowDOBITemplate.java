// Stands in for the native DOBITemplate: a BI template of the stand-in data (mime 32 heat map, 33 hot area, others web reports).
package standin;

import com.milanix.sdk.domain.DOBITemplate;
import com.milanix.sdk.domain.DOHotAreaEmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DOBITemplate.class)
public class ShadowDOBITemplate {
    @RealObject
    private DOBITemplate real;

    private StandInData.Template r() {
        return StandInServer.rec(real);
    }

    /** Camera ids as decimal strings. */
    @Implementation
    protected String[] getCameras() {
        return r().cameras.toArray(new String[0]);
    }

    @Implementation
    protected String getTplName() {
        return r().name;
    }

    @Implementation
    protected int getMimeType() {
        return r().mime;
    }

    @Implementation
    protected DOHotAreaEmap getHotAreaEmap() {
        return r().emap == null ? null : (DOHotAreaEmap) StandInServer.sessionOf(real).emap(r().emap);
    }

    @Implementation
    protected String getWebUrl() {
        return r().webUrl;
    }

    /** The prefix with this template and the path as query parameters. */
    @Implementation
    protected String getLocalWebUrl(String path, String prefix) {
        String url = prefix + "?server=" + StandInServer.sessionOf(real).serverId() + "&template=" + r().id + "&mime=" + r().mime;
        return path == null || path.isEmpty() ? url : url + "&data=" + java.net.URLEncoder.encode(path, java.nio.charset.StandardCharsets.UTF_8);
    }
}
