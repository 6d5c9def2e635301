/*
 * Checks that saving a code definition is refused with a service-init error until an admin service
 * is registered. Once one is registered, a save runs the listener's before hook, then the service,
 * then the after hook. Registering a second listener of the same class is refused as a duplicate.
 * The services and listeners register through static calls, so the first assertion holds only if
 * nothing earlier in the same run registered an admin service.
 */
package com.peltador.sdk.ext.engine;

import com.peltador.sdk.core.code.ErrorCode;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.model.CodeDefineVO;
import com.peltador.sdk.ext.interfaces.ICityCodeDefineAdminService;
import com.peltador.sdk.ext.interfaces.ICodeDefineBuriedPointService;
import com.peltador.sdk.ext.model.DigitalSm2KeyParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Saving a code definition through a caller's admin service, with listeners before and after.
 */
class CityCodeDefineEngineTest {

    /**
     * One list shared by the listener and the admin service, so its final order records the exact
     * sequence of the three calls.
     */
    final List<String> events = new ArrayList<>();

    /**
     * Records only the code-definition hooks; the SM2 key hooks stay empty because this test saves
     * no key.
     */
    class Listener implements ICodeDefineBuriedPointService {
        @Override
        public void saveOrUpdateCodeDefineBefore(CodeDefineVO vo) {
            events.add("before " + vo.getDefId());
        }

        @Override
        public void saveOrUpdateCodeDefineAfter(CodeDefineVO vo) {
            events.add("after " + vo.getDefId());
        }

        @Override
        public void saveOrUpdateDigitalSm2KeyBefore(DigitalSm2KeyParam param) {
        }

        @Override
        public void saveOrUpdateDigitalSm2KeyAfter(DigitalSm2KeyParam param) {
        }
    }

    @Test
    void savesThroughTheCallersServiceBetweenTheListeners() throws CityCodeException {
        CodeDefineVO vo = new CodeDefineVO();
        vo.setDefId("10000001");

        // No admin service is registered yet, so the save must fail with the init error rather
        // than reach any listener.
        CityCodeException e = assertThrows(CityCodeException.class, () -> CityCodeDefineEngine.saveOrUpdateCodeDefine(vo));
        assertEquals(ErrorCode.SERVICE_INIT_ERROR.getCode(), e.getCode());

        CityCodeDefineManager.initCodeDefineAdminService(new ICityCodeDefineAdminService() {
            @Override
            public void saveOrUpdateCodeDefine(CodeDefineVO codeDefine) {
                events.add("save " + codeDefine.getDefId());
            }

            @Override
            public void saveOrUpdateDigitalSm2Key(DigitalSm2KeyParam param) {
            }
        });
        CodeDefineBuriedPointEngine.addListener(new Listener());
        CityCodeDefineEngine.saveOrUpdateCodeDefine(vo);
        // The same defId in all three entries shows that the object reaches the listener and the
        // service unchanged.
        assertEquals(Arrays.asList("before 10000001", "save 10000001", "after 10000001"), events);

        // A fresh instance, not the one already added, is still refused.
        e = assertThrows(CityCodeException.class, () -> CodeDefineBuriedPointEngine.addListener(new Listener()));
        assertEquals(ErrorCode.LISTENER_DUPLICATE_DEFINE.getCode(), e.getCode());
    }
}
