/*
 * Declares the Retrofit service: each function maps to one path under WebService.asmx, posted to
 * the base URL of the Retrofit instance that creates it. Calling a function only builds a cold
 * Observable; the request is made and sent when it is subscribed, and every subscription sends it
 * again. Form functions turn each map entry into one urlencoded field, while the three functions
 * without a parameter send an empty body. The Observable emits the raw ResponseBody once and
 * completes, or errors with HttpException on a non-2xx status and IOException on a transport
 * failure.
 */
package com.mivolix.dafumobilelife.response

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The app's web service methods, each a form POST to "WebService.asmx/<method>" (see
 * RetrofitManager); the fields are the caller's map as it stands, the answer a JsonResponse2.
 */
interface WebService {
    @FormUrlEncoded
    @POST("WebService.asmx/activateExchangeCode")
    fun activateExchangeCode(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * The Any? type lets nulls in, but Retrofit throws IllegalArgumentException for a null key or
     * null value when it builds the request. Callers must drop such entries or put a value such as
     * "" in their place.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/addApproval")
    fun addApproval(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * Unless a converter factory supplies a string converter, each value is sent as its
     * toString(): 2 goes out as "2", true as "true".
     */
    @FormUrlEncoded
    @POST("WebService.asmx/addComment")
    fun addComment(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * Names and values are percent-encoded by Retrofit because encoded defaults to false.
     * Already-encoded text such as "a%20b" is encoded again, to "a%2520b".
     */
    @FormUrlEncoded
    @POST("WebService.asmx/addDepartment")
    fun addDepartment(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/applyCancellation")
    fun applyCancellation(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * The map is read when the request is built at subscription, not when this function is called.
     * Entries put or removed in between are what actually gets sent.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/applyFriend")
    fun applyFriend(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * Fields appear in the body in the map's iteration order: insertion order for a LinkedHashMap,
     * unspecified for a HashMap.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/applyJoinEnterprise")
    fun applyJoinEnterprise(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * A map key yields one field, so no field name can appear twice in a request sent through this
     * map.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/applyJoinTeam")
    fun applyJoinTeam(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * The path has no leading slash, so it is appended to the base URL's path, which Retrofit
     * requires to end with "/". A leading "/" would drop the base URL's own path.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/cancelHotelCollection")
    fun cancelHotelCollection(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/cancelHotelOrder")
    fun cancelHotelOrder(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/cancelMallOrder")
    fun cancelMallOrder(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * Disposing the subscription cancels the underlying OkHttp call; a call that has already
     * finished is unaffected.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/cancelRoomCollection")
    fun cancelRoomCollection(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * Only the HTTP status decides between onNext and onError. A 200 answer carrying
     * {"Result":false,"ErrorMsg":"..."} still arrives through onNext, so the caller must read
     * Result from the parsed JsonResponse2.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/checkAccCondition")
    fun checkAccCondition(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/checkGuest")
    fun checkGuest(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * checkSmsCode, requestSmsCode and sendSmsCode are three separate paths; switching a caller
     * between them changes the server method it reaches.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/checkSmsCode")
    fun checkSmsCode(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/collectHotel")
    fun collectHotel(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/confirmReceiveMallOrder")
    fun confirmReceiveMallOrder(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * Retrofit checks a function's annotations and parameter types the first time that function is
     * used, not when the service is created (unless validateEagerly is set). A mistake in one
     * function surfaces only when it is first called.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/createGroup")
    fun createGroup(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/deleteAddress")
    fun deleteAddress(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/deleteDepartment")
    fun deleteDepartment(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/deleteFriend")
    fun deleteFriend(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/deleteHotelOrder")
    fun deleteHotelOrder(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/deleteMallOrder")
    fun deleteMallOrder(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/deleteMessage")
    fun deleteMessage(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/deleteReport")
    fun deleteReport(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/deleteSpaceManager")
    fun deleteSpaceManager(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/deleteStaff")
    fun deleteStaff(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/disbandEnterprise")
    fun disbandEnterprise(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/exitEnterprise")
    fun exitEnterprise(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/generateHotelOrder")
    fun generateHotelOrder(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getAddressList")
    fun getAddressList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getAfterSaleCommunicateList")
    fun getAfterSaleCommunicateList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getAfterSaleDetails")
    fun getAfterSaleDetails(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getApprovalDetails")
    fun getApprovalDetails(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getCartCount")
    fun getCartCount(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getCartInfo")
    fun getCartInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getCollectedHotels")
    fun getCollectedHotels(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getCollectedRooms")
    fun getCollectedRooms(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getCollectionCount")
    fun getCollectionCount(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * getCommentList and getComments are two paths, as are getReviews and getReviewTags; each name
     * is sent exactly as written.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/getCommentList")
    fun getCommentList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getComments")
    fun getComments(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getCostDetail")
    fun getCostDetail(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getCouponList")
    fun getCouponList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @POST("WebService.asmx/getCouponTypes")
    fun getCouponTypes(): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getDepartmentList")
    fun getDepartmentList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getEnterpriseInfo")
    fun getEnterpriseInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getFileImages")
    fun getFileImages(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getFindData")
    fun getFindData(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getFriendInfo")
    fun getFriendInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getFriendList")
    fun getFriendList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getGroupList")
    fun getGroupList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getGroupMembers")
    fun getGroupMembers(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @POST("WebService.asmx/getHotCity")
    fun getHotCity(): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getHotelDetails")
    fun getHotelDetails(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getHotelEvaluateList")
    fun getHotelEvaluateList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getHotelImageTags")
    fun getHotelImageTags(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getHotelImages")
    fun getHotelImages(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getHotelOrderDetails")
    fun getHotelOrderDetails(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getImages")
    fun getImages(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @POST("WebService.asmx/getLogisticsCompanyList")
    fun getLogisticsCompanyList(): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getLogisticsInfo")
    fun getLogisticsInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getLogisticsTrack")
    fun getLogisticsTrack(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getMemberReportList")
    fun getMemberReportList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getNoticeDetails")
    fun getNoticeDetails(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getOAFileList")
    fun getOAFileList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getOAPositions")
    fun getOAPositions(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * getOASpaceInfo and getOaSpaceInfo differ only in letter case. The path is sent exactly as
     * written, so they are two distinct requests, and merging one into the other changes the URL.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/getOASpaceInfo")
    fun getOASpaceInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getOaNewPersonalList")
    fun getOaNewPersonalList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getOaNotifyList")
    fun getOaNotifyList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getOaSpaceInfo")
    fun getOaSpaceInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getPositionList")
    fun getPositionList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * getReport, getReportList and getMemberReportList are separate paths.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/getReport")
    fun getReport(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getResideMembers")
    fun getResideMembers(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getReviewTags")
    fun getReviewTags(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getReviews")
    fun getReviews(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getRoomDetail")
    fun getRoomDetail(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getRoomsByType")
    fun getRoomsByType(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getSearchListByKeyword")
    fun getSearchListByKeyword(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getSearchListBySelectedDate")
    fun getSearchListBySelectedDate(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getSecurityInfo")
    fun getSecurityInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getSecurityState")
    fun getSecurityState(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getSignList")
    fun getSignList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getSpaceContacts")
    fun getSpaceContacts(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getSpaceDetail")
    fun getSpaceDetail(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getSpaceTypes")
    fun getSpaceTypes(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getStaffInfo")
    fun getStaffInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getStaffList")
    fun getStaffList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getTeamList")
    fun getTeamList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * getTeamMemberList, getTeamMembers and getResideMembers are separate paths.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/getTeamMemberList")
    fun getTeamMemberList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getTeamMembers")
    fun getTeamMembers(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getUserInfo")
    fun getUserInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getUserMess")
    fun getUserMess(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/handleApproval")
    fun handleApproval(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/handleFriendRequest")
    fun handleFriendRequest(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/handleOaStaff")
    fun handleOaStaff(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/mOALoadMspaceDeptStaffList")
    fun mOALoadMspaceDeptStaffList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/modifyOASpaceInfo")
    fun modifyOASpaceInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/newFriends")
    fun newFriends(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/oaSignin")
    fun oaSignin(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * pay, payLegacy, payHotelOrder and payMallOrder are four separate paths, each with its own
     * fields as the caller's map gives them.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/pay")
    fun pay(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/payHotelOrder")
    fun payHotelOrder(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/payLegacy")
    fun payLegacy(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/payMallOrder")
    fun payMallOrder(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * queryAddressList and getAddressList are two paths; callers choose one by which function they
     * call.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/queryAddressList")
    fun queryAddressList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/queryApprovalList")
    fun queryApprovalList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/queryCartGoods")
    fun queryCartGoods(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/queryCoupons")
    fun queryCoupons(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/queryOrderSummary")
    fun queryOrderSummary(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/queryPostage")
    fun queryPostage(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/queryShareQRCode")
    fun queryShareQRCode(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/queryUserByUid")
    fun queryUserByUid(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/receiveCoupon")
    fun receiveCoupon(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/removeTeamMembers")
    fun removeTeamMembers(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/requestSmsCode")
    fun requestSmsCode(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/revokeAfterSale")
    fun revokeAfterSale(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/saveGuest")
    fun saveGuest(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/sendAfterSaleCommunicate")
    fun sendAfterSaleCommunicate(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/sendComment")
    fun sendComment(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/sendSmsCode")
    fun sendSmsCode(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/setDefaultAddress")
    fun setDefaultAddress(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/setDepartmentManager")
    fun setDepartmentManager(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/setFriendAlias")
    fun setFriendAlias(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/setStaffPosition")
    fun setStaffPosition(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/submitAddress")
    fun submitAddress(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/teamMessage")
    fun teamMessage(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/teams")
    fun teams(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/updateDepartment")
    fun updateDepartment(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/updateGroupMembers")
    fun updateGroupMembers(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/updateUserInfo")
    fun updateUserInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/uploadAvatar")
    fun uploadAvatar(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/uploadLogistics")
    fun uploadLogistics(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/uploadOASpaceLogo")
    fun uploadOASpaceLogo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * Declaration order has no effect, since Retrofit looks functions up one by one, so new ones
     * can go anywhere in the interface.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/getReportList")
    fun getReportList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getPhoneContacts")
    fun getPhoneContacts(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/inviteStaff")
    fun inviteStaff(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/getOAMsgList")
    fun getOAMsgList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/modifyStaffInfo")
    fun modifyStaffInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/createEnterprise")
    fun createEnterprise(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/addReport")
    fun addReport(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/addNotice")
    fun addNotice(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/addPosition")
    fun addPosition(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/updatePosition")
    fun updatePosition(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService.asmx/deletePosition")
    fun deletePosition(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>
}
