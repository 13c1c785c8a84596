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

    @Override
    public ICharger charger() {
        if (null == chargerImpl) {
            ChargerImpl chargerImpl = new ChargerImpl();
            this.chargerImpl = chargerImpl;
        }

        return chargerImpl ;
    }

    @Override
    public IActivityStub activityStub() {
        if (null == activityStubImpl) {
            ActivityStubImpl activityStubImpl = new ActivityStubImpl();
            this.activityStubImpl = activityStubImpl;
        }

        return activityStubImpl;
    }

    @Override
    public IExiter exiter() {
        if (null == exiterImpl) {
            ExiterImpl exiterImpl = new ExiterImpl();
            this.exiterImpl = exiterImpl;
        }

        return exiterImpl;
    }

    @Override
    public IUserManager userManager() {
        if (null == userManagerImpl) {
            UserManagerImpl userManagerImpl = new UserManagerImpl();
            this.userManagerImpl = userManagerImpl;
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
