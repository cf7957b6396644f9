/*
 * Abstract module whose implementations must supply a non-null DetailInfo through getDetailInfo.
 */
package d.d.a.j.model;

import androidx.annotation.NonNull;

import autopilot.base.BaseModule;
import app.net.dto.DetailInfo;

public abstract class ConfigServiceBase extends BaseModule {


    @NonNull
    public abstract DetailInfo getDetailInfo();


}
