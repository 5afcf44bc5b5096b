/*
 * Expects SystemParamHelper to read back a saved parameter value of 500 and to give an empty
 * string as the access-token app secret.
 */
package kd.data.idi.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class SystemParamHelperTest {
	@Test
	public void readsSavedParameterAndEmptySecret() {
		// The parameter stub builds its key from app id and org id only, so "10" and 0L play no
		// part here.
		SystemParamServiceHelper.saveAppParameter(new AppParam("idi", "10", OrgUnitServiceHelper.getRootOrgId(), 0L), SystemParamHelper.RESULT_LIMIT_COUNT, 500);
		assertEquals(Integer.valueOf(500), SystemParamHelper.getParam(SystemParamHelper.RESULT_LIMIT_COUNT));
		assertEquals("", SystemParamHelper.getAccessTokenAppSecret());
	}
}
