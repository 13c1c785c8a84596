/*
 * Hands out this channel's implementations of the base adapter interfaces. Each accessor creates
 * its object on the first call and returns that same object on every later call to this factory
 * instance. ActivityStubImpl, ChargerImpl and the others therefore keep their state across calls.
 */
package com.belsanex.cn.ganga.jimuta.stub;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.base.IUserManager;

public class AdapterFactory implements IAdapterFactory {
    private ChargerImpl chargerImpl;
    private ActivityStubImpl activityStubImpl;
    private ExiterImpl exiterImpl;
    private UserManagerImpl userManagerImpl;
    private ExtendImpl extend;

    /**
     * ChargerImpl keeps only the latest PayInfo, so with this single shared instance a new payment
     * replaces the callbacks of the previous one.
     */
    @Override
    public ICharger charger() {
        if (null == chargerImpl) {
            chargerImpl = new ChargerImpl();
        }

        return chargerImpl;
    }

    @Override
    public IActivityStub activityStub() {
        if (null == activityStubImpl) {
            activityStubImpl = new ActivityStubImpl();
        }

        return activityStubImpl;
    }

    @Override
    public IExiter exiter() {
        if (null == exiterImpl) {
            exiterImpl = new ExiterImpl();
        }

        return exiterImpl;
    }

    @Override
    public IUserManager userManager() {
        if (null == userManagerImpl) {
            userManagerImpl = new UserManagerImpl();
        }

        return userManagerImpl;
    }
    
    @Override
    public IExtend extend() {
        if(null == extend){
            extend = new ExtendImpl();
        }
        return extend;
    }
}
