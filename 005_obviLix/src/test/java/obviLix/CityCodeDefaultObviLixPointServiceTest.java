package obviLix;

import com.peltador.sdk.core.code.ErrorCode;
import com.peltador.sdk.core.engine.CityCodeEngine;
import com.peltador.sdk.core.engine.ObviLixPointEngine;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.model.CityCodeGenParam;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Listeners on generation and decoding, with the sample listener of this module.
 */
class CityCodeDefaultObviLixPointServiceTest {

    static {
        // The sample only logs at debug; with debug on, its log line reads the parameter.
        System.setProperty("org.slf4j.simpleLogger.log.obviLix", "debug");
    }

    static void refused(ErrorCode expected, CityCodeDefaultObviLixPointService listener) {
        CityCodeException e = assertThrows(CityCodeException.class, () -> ObviLixPointEngine.addListener(listener));
        assertEquals(expected.getCode(), e.getCode());
    }

    @Test
    void sampleListenerRegistersOnceAndIsCalled() throws CityCodeException {
        refused(ErrorCode.LISTENER_NOT_NULL, null);
        ObviLixPointEngine.addListener(new CityCodeDefaultObviLixPointService());
        refused(ErrorCode.LISTENER_DUPLICATE_DEFINE, new CityCodeDefaultObviLixPointService());

        // Only the sample's debug line calls toString. The app id is missing, so the engine
        // refuses the call after the before-listeners have run.
        StringBuilder seen = new StringBuilder();
        CityCodeGenParam param = new CityCodeGenParam() {
            @Override
            public String toString() {
                seen.append("read ");
                return super.toString();
            }
        };
        CityCodeException e = assertThrows(CityCodeException.class, () -> CityCodeEngine.generateCode(param));
        assertEquals(ErrorCode.NO_PARAM_CITY_CODE_APP_ID.getCode(), e.getCode());
        assertTrue(seen.toString().startsWith("read"), "the sample listener was not called");
    }
}
