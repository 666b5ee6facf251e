/*
 * Exercises the older tree's WebService helpers against the server rule in four cases: a SOAP call
 * with parameters, a SOAP call that throws, a fixed-IP HTTP address, and a form POST to an .asmx
 * method path. Each test checks the returned JSON text. Where parameters are sent, it also checks
 * that the server recorded exactly that map, once.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.mivolix.dafumobilefile.utils.WebService;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older tree's calls, through its own WebService, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    @Rule
    public StandInServerRule server = new StandInServerRule("server");

    @Test
    public void soapCallGetsTheDataFileAndTheServerGetsItsParameters() throws Exception {
        // Keeps the insertion order for the request built from it; the later comparison of maps by
        // equals does not depend on order.
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("userName", "u1");
        parameters.put("pageIndex", "2");

        // The .asmx path and the method name identify the request, which the server files under
        // MallWebService and GetGoodsList.
        String json = WebService.getWebServiceToString("http://Taifook.Mall/",
                "https://api.mall.example:448/MallWebService.asmx", parameters, "GetGoodsList");

        assertEquals("{\"Result\":true,\"ErrorCode\":\"\",\"ErrorMsg\":\"\","
                + "\"Data\":[{\"GoodsId\":\"7\",\"GoodsName\":\"Green tea & cups\"}]}", json);
        // List.of(parameters) means exactly one request, with the same keys and values.
        assertEquals(List.of(parameters), server.requests("MallWebService", "GetGoodsList"));
    }

    @Test
    public void soapCallWithNoDataFileFailsAsTheCallersExpect() {
        // Called with null parameters, the call throws, yet the server still counts one request,
        // so the failure comes from the answer rather than from sending.
        assertThrows(Exception.class, () -> WebService.getWebServiceToString("http://Taifook.Mall/",
                "https://api.mall.example:448/MallWebService.asmx", null, "GetShop"));
        assertEquals(1, server.requests("MallWebService", "GetShop").size());
    }

    @Test
    public void fixedAddressOverHttpIsAnsweredOnThisMachine() throws Exception {
        // A private-network IP on port 82 over plain HTTP; the answer is still served on this
        // machine.
        String json = WebService.getWebServiceToString("http://hotel.example/",
                "http://192.168.1.3:82/HotelWebService.asmx", null, "GetHotelList");

        assertEquals("{\"Result\":true,\"ErrorCode\":\"\",\"ErrorMsg\":\"\","
                + "\"Data\":[{\"HotelName\":\"Lake View\"}]}", json);
    }

    @Test
    public void formPostToAnAsmxMethodGetsTheDataFile() {
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("userName", "u1");
        parameters.put("nickName", "Li Lei");

        // The method name is the path segment after .asmx, and the answer comes back with its
        // closing element text still attached.
        String json = WebService.submitPostData(
                "https://api.service.example:448/SafeCenterWebService.asmx/UpdateInfo2018",
                parameters, "UTF-8");

        // the callers cut the JSON off at "</string>", the end of the .asmx answer's element
        assertEquals("{\"Result\":true,\"ErrorCode\":\"\",\"ErrorMsg\":\"\",\"Data\":\"saved\"}</string>",
                json);
        assertEquals(List.of(parameters), server.requests("SafeCenterWebService", "UpdateInfo2018"));
        // For GetUser the same helper returns the string "-1" instead of throwing.
        assertEquals("-1", WebService.submitPostData(
                "https://api.service.example:448/SafeCenterWebService.asmx/GetUser", parameters, "UTF-8"));
    }
}
