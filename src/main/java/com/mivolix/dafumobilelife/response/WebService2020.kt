package com.mivolix.dafumobilelife.response

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The app's 2020 web service methods, each a form POST to "WebService2020.asmx/<method>" with one
 * field, "param": the caller's map as enciphered JSON (BasePresenter.createPostMap). The answer is
 * read by ApiResponse.
 */
interface WebService2020 {

    @FormUrlEncoded
    @POST("WebService2020.asmx/addFollow")
    fun addFollow(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/cashOut")
    fun cashOut(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/checkBindWX")
    fun checkBindWX(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/deleteVideos")
    fun deleteVideos(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/exchangeFudou")
    fun exchangeFudou(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/followUser")
    fun followUser(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/fudouGrades")
    fun fudouGrades(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getAppVersion")
    fun getAppVersion(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getBankCardList")
    fun getBankCardList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getBillDetails")
    fun getBillDetails(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getClassify")
    fun getClassify(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getCollectionGoodsList")
    fun getCollectionGoodsList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getCollectionList")
    fun getCollectionList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getCompanyList")
    fun getCompanyList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getContacts")
    fun getContacts(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getContestTypeList")
    fun getContestTypeList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getFansList")
    fun getFansList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getFindTypes")
    fun getFindTypes(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getFootprintList")
    fun getFootprintList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getHotSearch")
    fun getHotSearch(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getLikeList")
    fun getLikeList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getLikeMessages")
    fun getLikeMessages(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getMallOrderDetail")
    fun getMallOrderDetail(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getMediaList")
    fun getMediaList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getMyJoinedContests")
    fun getMyJoinedContests(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getMyList")
    fun getMyList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getMyPrizeList")
    fun getMyPrizeList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getMyVotedContests")
    fun getMyVotedContests(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getNavigationRecommend")
    fun getNavigationRecommend(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getNavigationSubjectPage")
    fun getNavigationSubjectPage(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getOrderList")
    fun getOrderList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getPrivateLetters")
    fun getPrivateLetters(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getPrivateList")
    fun getPrivateList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getProfitDetails")
    fun getProfitDetails(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getProvinces")
    fun getProvinces(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getRecommendUsers")
    fun getRecommendUsers(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getSortGoodsList")
    fun getSortGoodsList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getSubjectGoodsList")
    fun getSubjectGoodsList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getSubjectPage")
    fun getSubjectPage(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getUserInfo")
    fun getUserInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getVideoCommentMessages")
    fun getVideoCommentMessages(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getVideoDmList")
    fun getVideoDmList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getVideoGoodsChoiceList")
    fun getVideoGoodsChoiceList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getVideoList")
    fun getVideoList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getVideoMoney")
    fun getVideoMoney(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getVideoRankList")
    fun getVideoRankList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getVideoReportReasons")
    fun getVideoReportReasons(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getVideoUserInfo")
    fun getVideoUserInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/getVideoVoteInfo")
    fun getVideoVoteInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/goodsList")
    fun goodsList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/goodsTypes")
    fun goodsTypes(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/loadGoods")
    fun loadGoods(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/loadMessages")
    fun loadMessages(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/markMessages")
    fun markMessages(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/payVideo")
    fun payVideo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/postOrder")
    fun postOrder(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/postRequest")
    fun postRequest(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/postVideoVote")
    fun postVideoVote(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/praise")
    fun praise(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/queryBillList")
    fun queryBillList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/queryBillTypes")
    fun queryBillTypes(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/sendVideoComment")
    fun sendVideoComment(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/sendVideoDm")
    fun sendVideoDm(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/setPayPassword")
    fun setPayPassword(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/submitRealName")
    fun submitRealName(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/submitVideoReport")
    fun submitVideoReport(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/submitVideoVote")
    fun submitVideoVote(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("WebService2020.asmx/updateUserInfo")
    fun updateUserInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): Observable<ResponseBody>
}
