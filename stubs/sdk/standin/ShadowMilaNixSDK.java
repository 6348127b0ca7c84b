// Stands in for the native init of MilaNixSDK: keeps the model bridge and loads the stand-in server's data.
package standin;

import com.milanix.sdk.MilaNixSDK;
import com.milanix.sdk.ModelBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MilaNixSDK.class)
public class ShadowMilaNixSDK {

    @Implementation
    protected static void init(ModelBridge modelBridge) {
        StandInServer.init(modelBridge);
    }
}
