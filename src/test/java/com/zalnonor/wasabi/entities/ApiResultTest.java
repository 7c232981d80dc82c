/*
 * Builds ApiResult from hand-written JSON in the service's envelope, {MethodResult:
 * {resultSummary: [...], resultData: ...}}, and checks how success, codes, messages and data are
 * read. It also checks how WasabiInitData and AppRating fill in missing or odd fields. answer and
 * summary assemble that envelope, and the TypeReference constants tell ApiResult which type to
 * read resultData into.
 */
package com.zalnonor.wasabi.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import data.type.ref.core.TypeReference;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How answers are read: the ApiResult envelope, WasabiInitData and AppRating. */
@RunWith(RobolectricTestRunner.class)
public class ApiResultTest
{
    private static final TypeReference<WasabiInitData> INIT = new TypeReference<WasabiInitData>() {};
    private static final TypeReference<Boolean> BOOLEAN = new TypeReference<Boolean>() {};

    private static String answer(String method, String summaries, String data)
    {
        return "{\"" + method + "Result\":{\"resultSummary\":[" + summaries + "],\"resultData\":" + data + "}}";
    }

    private static String summary(int code, String message)
    {
        return "{\"resultCode\":" + code + ",\"resultMessage\":\"" + message + "\"}";
    }

    @Test
    public void anInitializeAnswerIsReadIntoInitData() throws Exception
    {
        // The empty string in pendingPackageInstalls must be dropped, leaving [a, b]. A rating of
        // -1 must read as thumbs down, and createdDt in /Date(ms-0800)/ form must give the
        // milliseconds alone, 1293862200000, with the offset ignored.
        ApiResult<WasabiInitData> result = new ApiResult<WasabiInitData>("Initialize", answer("Initialize", summary(0, ""),
                "{\"isEnabled\":true,\"popupEnabled\":true,\"pendingPackageInstalls\":[\"a\",\"\",\"b\"],"
                        + "\"userAppRating\":{\"rating\":-1,\"contextId\":3,\"createdDt\":\"/Date(1293862200000-0800)/\","
                        + "\"updatedDt\":\"yesterday\"}}"),
                INIT);

        assertTrue(result.isSuccess());
        WasabiInitData data = result.getData();
        assertTrue(data.getIsEnabled());
        assertTrue(data.getPopupEnabled());
        assertEquals(Arrays.asList("a", "b"), data.getPendingPackageInstalls());
        AppRating rating = data.getUserAppRating();
        assertTrue(rating.isThumbsDown());
        assertFalse(rating.isThumbsUp());
        assertEquals(3, rating.getContextId());
        assertEquals(new Date(1293862200000L), rating.getCreatedDt());
        // An updatedDt that is not in /Date()/ form becomes Date(0) instead of failing.
        assertEquals(new Date(0), rating.getUpdatedDt());

        // An empty object gives defaults: disabled, a rating object with rating 0 rather than
        // null, and an empty pending list.
        WasabiInitData empty = new WasabiInitData(new JSONObject("{}"));
        assertFalse(empty.getIsEnabled());
        assertEquals(0, empty.getUserAppRating().getRating());
        assertTrue(empty.getPendingPackageInstalls().isEmpty());
    }

    @Test
    public void theFirstSummaryDecidesSuccessAndEveryOneIsSearched() throws Exception
    {
        // The first summary's code 0 makes this a success even though a later summary holds 17.
        // hasResultCode still finds AuthenticationFailure among all the summaries, and the
        // messages are joined with no separator, so A and B give AB.
        ApiResult<Boolean> ok = new ApiResult<Boolean>("Beacon", answer("Beacon", summary(0, "A") + "," + summary(17, "B"), "false"), BOOLEAN);
        assertTrue(ok.isSuccess());
        assertEquals(Boolean.FALSE, ok.getData());
        assertTrue(ok.hasResultCode(ApiResultCode.AuthenticationFailure));
        assertEquals("AB", ok.getMessage());

        // Code 2 first means failure even though a 0 follows.
        assertFalse(new ApiResult<Boolean>("Beacon", answer("Beacon", summary(2, "") + "," + summary(0, ""), "true"), BOOLEAN).isSuccess());
        // Another method's key holds no result for this one.
        assertFalse(new ApiResult<Boolean>("Beacon", answer("Initialize", summary(0, ""), "true"), BOOLEAN).isSuccess());
    }

    @Test
    public void aCodeWithNoConstantOrNoCodeIsUnknownAndFails() throws Exception
    {
        // A code with no matching constant, here 3, reads as Unknown and counts as a failure,
        // while its message is kept.
        ApiResult<Boolean> result = new ApiResult<Boolean>("Beacon", answer("Beacon", summary(3, "odd"), "true"), BOOLEAN);
        assertFalse(result.isSuccess());
        assertTrue(result.hasResultCode(ApiResultCode.Unknown));
        assertEquals("odd", result.getMessage());

        // A summary with no resultCode at all is also Unknown.
        result = new ApiResult<Boolean>("Beacon", answer("Beacon", "{\"resultMessage\":\"\"}", "true"), BOOLEAN);
        assertFalse(result.isSuccess());
        assertTrue(result.hasResultCode(ApiResultCode.Unknown));
    }

    @Test(expected = JSONException.class)
    public void nonJsonThrowsToTheCaller() throws Exception
    {
        // Text that is not JSON is not wrapped: the JSONException reaches the caller.
        new ApiResult<Boolean>("Beacon", "<html>Service unavailable</html>", BOOLEAN);
    }

    @Test
    public void anEmptyAnswerHasNoSummaries() throws Exception
    {
        // An empty body does not throw, unlike non-JSON; it gives no summaries, so the result is
        // not a success, its message is empty and its data is null.
        ApiResult<Boolean> result = new ApiResult<Boolean>("Beacon", "", BOOLEAN);
        assertFalse(result.isSuccess());
        assertEquals("", result.getMessage());
        assertNull(result.getData());
    }
}
