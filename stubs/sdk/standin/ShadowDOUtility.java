// Stands in for the native DOUtility: the alarm-type table of the stand-in data and the password strength rule.
package standin;

import com.milanix.sdk.domain.DOAlarmType;
import com.milanix.sdk.domain.DOUtility;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DOUtility.class)
public class ShadowDOUtility {

    /** Unknown codes get mobile key "Alarm". */
    @Implementation
    protected static DOAlarmType getAlarmTypeWithCode(int code) {
        StandInData.AlarmType type = StandInServer.alarmType(code);
        DOAlarmType alarmType = StandInServer.bridge() == null ? new DOAlarmType() : (DOAlarmType) StandInServer.bridge().createAlarmType();
        alarmType.code = type.code;
        alarmType.product = type.product;
        alarmType.mobileKey = type.mobileKey;
        alarmType.description = type.description;
        return alarmType;
    }

    /** 0..3 for the first argument by length (8 or more) and character classes; below 2 is weak. */
    @Implementation
    protected static int getEncryptLevel(String password, String configLevel) {
        return StandInServer.encryptLevel(password);
    }
}
