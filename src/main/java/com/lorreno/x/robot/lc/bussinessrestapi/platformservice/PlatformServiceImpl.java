/*
 * Fetches the sign domains from the civil module and turns each raw response element into a
 * DomainElement. getSignDomain reaches the module directly through CivilImpl.getInstance().
 * getCivilProtocal is separate: it keeps the module behind a weak reference and looks it up again
 * through Util.getBusinessModule("civil") when needed. The two paths share no state.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.platformservice;

import com.telberen.client.api.app.common.GetSignDomain;
import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilInterface;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DomainElement;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlatformServiceImpl implements IPlatformService {
    private final int DMS_TIMEOUT = 45000;
    private final int GET_DEVICE_LIST_TIMEOUT = 15000;
    /**
     * Weak, so this long-lived service does not on its own keep the civil module reachable; it is
     * null until the first getCivilProtocal call.
     */
    private WeakReference<CivilInterface> wrCivilProtocol;

    // Lazily looks up the civil module, looking it up again once the weak reference has been cleared
    public CivilInterface getCivilProtocal() {
        CivilInterface civilProtocol = null;
        if (this.wrCivilProtocol == null) {
            synchronized (PlatformServiceImpl.class) {
                if (this.wrCivilProtocol == null) {
                    civilProtocol = (CivilInterface) Util.getBusinessModule("civil");
                    this.wrCivilProtocol = new WeakReference<>(civilProtocol);
                }
            }
        } else {
            // The referent is read once into a local, so the value tested for null is the same
            // value returned.
            civilProtocol = this.wrCivilProtocol.get();
            if (civilProtocol == null) {
                synchronized (PlatformServiceImpl.class) {
                    // Read again under the lock so that a thread which waited reuses the module
                    // another thread has just looked up, instead of looking it up a second time.
                    civilProtocol = this.wrCivilProtocol.get();
                    if (civilProtocol == null) {
                        civilProtocol = (CivilInterface) Util.getBusinessModule("civil");
                        this.wrCivilProtocol = new WeakReference<>(civilProtocol);
                    }
                }
            }
        }
        return civilProtocol;
    }

    @Override
    public List<DomainElement> getSignDomain() throws BusinessException {
        DomainElement domain;
        GetSignDomain.Response r = CivilImpl.getInstance().getSignDomain();
        // A missing data block or a missing domain list is reported as BusinessException code 9.
        // An empty list passes this check and gives an empty result.
        if (r.data == null || r.data.domains == null) {
            throw new BusinessException(9);
        }
        List<DomainElement> domains = new ArrayList<>();
        // One DomainElement per raw element, kept in response order.
        for (GetSignDomain.ResponseData.DomainsElement da : r.data.domains) {
            domain = new DomainElement(da);
            domains.add(domain);
        }
        return domains;
    }
}
