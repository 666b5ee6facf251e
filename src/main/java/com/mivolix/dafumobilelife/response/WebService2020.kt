/*
 * Declares the server's form-POST calls as a Retrofit interface, so Retrofit builds each method's
 * request at runtime and no method here has a body. Every method takes the same kind of map, sends
 * it as an application/x-www-form-urlencoded body, and returns a cold Observable that emits the
 * raw, unparsed response body. The methods share no state, and the interface sets no order of
 * calls. What ties them together is the Retrofit instance that creates the implementation: its
 * base URL, its OkHttp client and its call adapter.
 */
package com.mivolix.dafumobilelife.response

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The app's 2020 web service methods, each a form POST to "WebService2020/<method>" with one
 * field, "param": the caller's map as enciphered JSON (BasePresenter.createPostMap). The answer is
 * read by ApiResponse.
 */
interface WebService2020 {

    @FormUrlEncoded
    @POST("WebService2020/addFollow")
    fun addFollow(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/applyAfterSale")
    fun applyAfterSale(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * Each map entry becomes one form field, key=value, added in the map's iteration order.
     * Retrofit URL-encodes keys and values itself, so callers must not pre-escape them. Values
     * become text through Retrofit's string converter, which by default calls toString().
     */
    @FormUrlEncoded
    @POST("WebService2020/bindWX")
    fun bindWX(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * The type admits null values, but Retrofit throws IllegalArgumentException for a null map, a
     * null key or a null value when it builds the request. Callers must remove or replace null
     * entries before calling. An empty map is allowed and yields an empty form body.
     */
    @FormUrlEncoded
    @POST("WebService2020/cashOut")
    fun cashOut(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/checkBindWX")
    fun checkBindWX(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * Calling the method sends nothing. The request is made when the Observable is subscribed to,
     * and each new subscription sends it again, so subscribing twice to one returned Observable
     * posts twice.
     */
    @FormUrlEncoded
    @POST("WebService2020/deleteVideos")
    fun deleteVideos(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * The return type is a body, not Response, so only a 2xx answer arrives through onNext,
     * followed by completion. A non-2xx status reaches onError as an HttpException, and a network
     * failure reaches onError as an IOException.
     */
    @FormUrlEncoded
    @POST("WebService2020/exchangeFudou")
    fun exchangeFudou(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * The emitted ResponseBody is an OkHttp stream that can be read only once. It should be closed
     * after reading so the connection can be returned to the pool.
     */
    @FormUrlEncoded
    @POST("WebService2020/followUser")
    fun followUser(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * Disposing the subscription before the answer arrives cancels the underlying OkHttp call, so
     * nothing is emitted afterwards.
     */
    @FormUrlEncoded
    @POST("WebService2020/fudouGrades")
    fun fudouGrades(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * An Observable return type works only if the Retrofit instance has an RxJava 2 call adapter
     * factory registered. Without one, Retrofit fails when it sets up the method.
     */
    @FormUrlEncoded
    @POST("WebService2020/getAfterSaleList")
    fun getAfterSaleList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * Retrofit parses a method's annotations on its first call and caches the result. A mistake in
     * a declaration therefore surfaces at that first call, not when the service is created, unless
     * eager validation is turned on.
     */
    @FormUrlEncoded
    @POST("WebService2020/getAppVersion")
    fun getAppVersion(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * The thread that performs the request depends on how the call adapter was created and on any
     * subscribeOn. With a synchronous adapter and no subscribeOn, the request runs on the
     * subscribing thread.
     */
    @FormUrlEncoded
    @POST("WebService2020/getBankCardList")
    fun getBankCardList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getBillDetails")
    fun getBillDetails(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getClassify")
    fun getClassify(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getCollectionGoodsList")
    fun getCollectionGoodsList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getCollectionList")
    fun getCollectionList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getCompanyList")
    fun getCompanyList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getContacts")
    fun getContacts(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getContestTypeList")
    fun getContestTypeList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getFansList")
    fun getFansList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getFindTypes")
    fun getFindTypes(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getFootprintList")
    fun getFootprintList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getHotSearch")
    fun getHotSearch(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getLikeList")
    fun getLikeList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getLikeMessages")
    fun getLikeMessages(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getMallOrderDetail")
    fun getMallOrderDetail(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getMallOrderList")
    fun getMallOrderList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getMediaList")
    fun getMediaList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getMyJoinedContests")
    fun getMyJoinedContests(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getMyList")
    fun getMyList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getMyPrizeList")
    fun getMyPrizeList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getMyVotedContests")
    fun getMyVotedContests(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getNavigationRecommend")
    fun getNavigationRecommend(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getNavigationSubjectPage")
    fun getNavigationSubjectPage(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getOrderList")
    fun getOrderList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getPrivateLetters")
    fun getPrivateLetters(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * Only the path differs among these declarations. The same map type, form encoding and return
     * type apply here, so any mapping of the answer into objects happens after the body is
     * emitted.
     */
    @FormUrlEncoded
    @POST("WebService2020/getPrivateList")
    fun getPrivateList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getProfitDetails")
    fun getProfitDetails(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getProfitList")
    fun getProfitList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getProvinces")
    fun getProvinces(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getRecommendUsers")
    fun getRecommendUsers(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getSortGoodsList")
    fun getSortGoodsList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getSubjectGoodsList")
    fun getSubjectGoodsList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getSubjectPage")
    fun getSubjectPage(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getUserInfo")
    fun getUserInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getVideoCommentMessages")
    fun getVideoCommentMessages(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getVideoDmList")
    fun getVideoDmList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getVideoGoodsChoiceList")
    fun getVideoGoodsChoiceList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getVideoList")
    fun getVideoList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getVideoMoney")
    fun getVideoMoney(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getVideoRankList")
    fun getVideoRankList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getVideoReportReasons")
    fun getVideoReportReasons(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getVideoUserInfo")
    fun getVideoUserInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getVideoVoteInfo")
    fun getVideoVoteInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/goodsList")
    fun goodsList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/goodsTypes")
    fun goodsTypes(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/loadGoods")
    fun loadGoods(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/loadMessages")
    fun loadMessages(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * A form body is sent as plain key=value text inside the request. Any protection of the
     * fields' contents depends on the transport scheme of the base URL and on what the caller puts
     * into the map.
     */
    @FormUrlEncoded
    @POST("WebService2020/loginByCode")
    fun loginByCode(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/loginByPassword")
    fun loginByPassword(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/markMessages")
    fun markMessages(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/payVideo")
    fun payVideo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/postOrder")
    fun postOrder(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/postRequest")
    fun postRequest(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/postVideoVote")
    fun postVideoVote(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/praise")
    fun praise(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/queryBillList")
    fun queryBillList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/queryBillTypes")
    fun queryBillTypes(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/searchGoods")
    fun searchGoods(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/sendVideoComment")
    fun sendVideoComment(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/sendVideoDm")
    fun sendVideoDm(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/setLoginPassword")
    fun setLoginPassword(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/setPayPassword")
    fun setPayPassword(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/submitRealName")
    fun submitRealName(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/submitVideoReport")
    fun submitVideoReport(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/submitVideoVote")
    fun submitVideoVote(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * A map can hold each key only once, so one call cannot send two form fields with the same
     * name.
     */
    @FormUrlEncoded
    @POST("WebService2020/updateUserInfo")
    fun updateUserInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    /**
     * Declaration order has no effect. Retrofit binds each method by its own annotations, so the
     * methods placed after the alphabetical run behave like the rest.
     */
    @FormUrlEncoded
    @POST("WebService2020/getFollowList")
    fun getFollowList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getVideoBillList")
    fun getVideoBillList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/searchVideos")
    fun searchVideos(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020/getLiveList")
    fun getLiveList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>
}
