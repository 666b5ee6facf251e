/*
 * Keeps two in-memory caches, one of group teams and one of their members, filled from the web
 * service's group-list and member-list requests, each sent with the session's user name and token.
 * Lookups try the cache first. On a miss, some answer through a SimpleCallback once the request
 * returns; others return null or an empty list at once and start a fetch that fills the cache for
 * a later call. Requests run on the io scheduler and their results arrive on the Android main
 * thread. Team fetches add or overwrite entries but never remove them, each member fetch replaces
 * a team's whole member map, and clearCache empties both.
 */
package com.mivolix.dafumobilelife.im_oa.improvider

import com.mivolix.dafumobilelife.response.JsonResponse2
import com.mivolix.dafumobilelife.response.WebService
import com.mivolix.dafumobilelife.util.session.UserSession2
import com.mivolix.dafumobilelife.im_oa.improvider.ipml.IMTeam
import com.mivolix.dafumobilelife.im_oa.improvider.ipml.IMTeamMember
import com.mivolix.dafumobilelife.im_oa.ui.base.BaseResponseObserver
import com.mivolix.dafumobilelife.module.im.IMGroupListModule
import com.mivolix.dafumobilelife.module.im.IMMemberTeamModule
import com.f598.www.lib.log.Logger
import com.f598.www.lib.webservice.RetrofitManager
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * State lives in this object's two maps, so callers share cached data only by going through
 * instance.
 */
class IMTeamProviderManager {
    companion object {
        /**
         * SYNCHRONIZED lazy builds exactly one manager on first access, even when several threads
         * reach it at once.
         */
        val instance: IMTeamProviderManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            IMTeamProviderManager()
        }

        /** The shared instance, for callers that name it through this method. */
        fun getInstanceDelegate(): IMTeamProviderManager = instance
    }


    /**
     * The Retrofit proxy is created once, when the manager is constructed, and getWebService hands
     * out that same object.
     */
    private val webService = RetrofitManager.instance
        .create(WebService::class.java)

    //群组id到群组
    val teamsById = ConcurrentHashMap<String, Team>()
        /**
         * The JVM getter is renamed so it does not clash with the explicit getTeamsById() function
         * below, which would otherwise compile to the same Java signature.
         */
        @JvmName("teamsByIdValue") get

    //群组id到成员id到群组成员
    private val teamMemberCache
            = ConcurrentHashMap<String, Map<String, TeamMember>>()


    /**
     * A null team is ignored; otherwise any team already stored under the same id is replaced.
     */
    private fun cacheTeam(team: Team?) {
        if (team == null) {
            return
        }
        teamsById.put(team.id, team)
    }

    /**
     * A null or empty list leaves the map unchanged; if ids repeat, the later team overwrites the
     * earlier one.
     */
    private fun cacheTeams(teamList: List<Team>?) {
        if (teamList.isNullOrEmpty()) {
            return
        }
        teamList.forEach {
            teamsById[it.id] = it
        }
    }

    /**
     * Each request gets a fresh map, so parameters from one call never carry into another.
     */
    private fun createRequestMap() : HashMap<String, Any?> {
        val requestMap = HashMap<String, Any?>()
        return requestMap
    }

    private fun clearTeamCache() {
        this.teamsById.clear()
    }

    private fun clearMemberCache() {
        this.teamMemberCache.clear()
    }

    /**
     * After this, every lookup misses and goes back to the network.
     */
    fun clearCache() {
        clearTeamCache()
        clearMemberCache()
    }

    /**
     * 从网络中获取群组列表
     */
    private fun updateTeams() {
        // Refills teamsById from the full group list without a callback or observer notification,
        // so callers of findTeam see the team only on a later call; a null parsed list changes
        // nothing.
        val requestMap = createRequestMap()
        requestMap["userName"] = UserSession2.name
        requestMap["token"] = UserSession2.token
        webService.getGroupList(requestMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseResponseObserver() {
                override fun onSuccess(json: JsonResponse2) {
                    val groupList = json.parseList(IMGroupListModule::class.java)
                    if (groupList != null) {
                        val result = arrayListOf<IMTeam>()
                        groupList.forEach {
                            val temp = IMTeam(it)
                            // Teams are keyed by yxTid, the same id callers pass as teamId.
                            teamsById[it.yxTid] = temp
                            result.add(temp)
                        }
                        Logger.info("fetchTeamById成功")
                    }
                }

                override fun onFail(failMsg: String) {
                    Logger.info("upDataTeam失败")
                }
            })
    }



    /**
     * A hit answers synchronously; a miss downloads the whole group list, caches every team in it,
     * then answers the caller with the requested one.
     */
    fun fetchTeam(teamId: String,callback: SimpleCallback<Team>?) {
        //首先尝试从缓存中获取群组信息
        if (this.teamsById.containsKey(teamId)) {
            Logger.debug("从缓存中获取群组信息")
            // A cache hit reports code 200. The network path below reports 6 on failure.
            callback?.onResult(true,this.teamsById[teamId],200)
            return
        }
        Logger.debug("从网络中获取群组信息")

        val requestMap = createRequestMap()
        requestMap["userName"] = UserSession2.name
        requestMap["token"] = UserSession2.token
        // Stays unassigned until one of the observer methods below runs.
        var success: Boolean
        //缓存中不存在，从网络获取
        webService.getGroupList(requestMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseResponseObserver() {
                override fun onSuccess(json: JsonResponse2) {
                    val groupList = json.parseList(IMGroupListModule::class.java)
                    if (groupList != null) {
                        // Collects every team in the response, not only the requested one, so UI
                        // observers are told about all of them.
                        val result = arrayListOf<Team>()
                        groupList.forEach {
                            val temp = IMTeam(it)
                            teamsById[it.yxTid] = temp
                            result.add(temp)
                        }
                        success = true
                        Logger.info("fetchTeamById成功")
                        // On success the callback receives the team just cached, with code 200.
                        // If the parsed list is null, the callback is never invoked.
                        NimUIKit.getTeamChangedObservable().notifyTeamDataUpdate(result)
                        // If teamId is not in the response, the callback still gets true with a
                        // null team.
                        callback?.onResult(success,teamsById[teamId],200)
                    }
                }

                override fun onFail(failMsg: String) {
                    success = false
                    // A failed request passes no team, code 6, and leaves the cache untouched.
                    callback?.onResult(false,null,6);
                    Logger.info("fetchTeamById失败")
                }
            })
    }

    /**
     * A member counts as cached only when both the team entry and the account key are present;
     * either miss triggers a fetch of the team's full member list.
     */
    fun fetchTeamMember(teamId: String, account: String, callback: SimpleCallback<TeamMember>?) {
        if (teamMemberCache.containsKey(teamId)) {
            Logger.debug("从缓存中获取群组成员的个人信息")
            // On a miss the members are fetched and the callback is called with the result.
            if (this.teamMemberCache[teamId]!!.containsKey(account)) {
                // Member maps are keyed by userName, so account must be that user name.
                callback?.onResult(true,this.teamMemberCache[teamId]!![account],200)
            } else {
                Logger.debug("从网络中获取群组成员的个人信息 1111111111")
                fetchTeamMemberWithCallback(teamId, account, callback)
            }
        } else {
            Logger.debug("从网络中获取群组成员的个人信息 222222222222")
            fetchTeamMemberWithCallback(teamId, account, callback)
        }
    }

    /**
     * A hit returns a new list copied from the cached values; a miss fetches, caches and returns
     * the members, and a null parsed list means no callback at all.
     */
    fun getTeamMembers(teamId: String, callback: SimpleCallback<List<TeamMember>>?) {
        if (this.teamMemberCache.containsKey(teamId)) {
            Logger.debug("从缓存中获取群组成员信息")
            val result = arrayListOf<TeamMember>()
            this.teamMemberCache[teamId]!!.values.forEach {
                result.add(it)
            }
            callback?.onResult(true,result,200)
        } else {
            Logger.debug("从网络中获取群组成员信息")
            val requestMap = createRequestMap()
            requestMap["userName"] = UserSession2.name
            requestMap["token"] = UserSession2.token
            requestMap["yxTid"] = teamId
            webService.getTeamMemberList(requestMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseResponseObserver() {
                    override fun onSuccess(json: JsonResponse2) {
                        val memberList = json.parseList(IMMemberTeamModule::class.java)
                        // Built fresh and stored whole, so the team's previous member map is
                        // replaced rather than merged.
                        val cacheMap = ConcurrentHashMap<String,TeamMember>()
                        val result = arrayListOf<TeamMember>()
                        if (memberList != null) {
                            memberList.forEach {
                                // The team id is written onto each module before it is wrapped, so
                                // every member carries its team.
                                it.tid = teamId
                                result.add(IMTeamMember(it))
                                // A second wrapper is created for the cache, so the returned list
                                // and the cached map hold different objects; if user names repeat,
                                // the last one wins in the map but the list keeps both.
                                cacheMap[it.userName] = IMTeamMember(it)
                            }
                            teamMemberCache.put(teamId,cacheMap)
                            callback?.onResult(true,result,200)
                            Logger.info("fetchTeamMemberList  onSuccess ")
                        }
                    }

                    override fun onFail(failMsg: String) {
                        Logger.info("fetchTeamMemberList失败")
                        callback?.onResult(false,null,6)
                    }
                })
        }

    }

    /**
     * Returns a copy, so later cache changes do not appear in it and edits to it do not reach the
     * cache.
     */
    fun getTeamList(): List<Team> {
        val teams= arrayListOf<Team>()
        teamsById.values.forEach {
            teams.add(it)
        }
        return teams
    }

    /**
     * Returns the live map; anything a caller puts or removes changes the cache itself.
     */
    fun getTeamsById(): ConcurrentHashMap<String, Team> {
        return this.teamsById
    }

    fun getWebService(): WebService {
        return this.webService
    }

    /**
     * A null id returns null without a request; an unknown id returns null now and starts
     * updateTeams, so a later call can find it.
     */
    fun findTeam(teamId: String?): Team? {
        var finTeam: Team? = null
        if (teamId != null) {
            finTeam = this.teamsById[teamId]
            if (finTeam == null) {
                Logger.info("暂时在id2TeamMap中未找到该群，群id->$teamId,已经去网络请求了更新")
                updateTeams()
            }
        }
        return finTeam
    }

    /**
     * Never waits: a miss returns null and reloads the whole member list for the team, so a call
     * made after that response arrives can hit.
     */
    fun findTeamMember(teamId: String, account: String ) : TeamMember? {
        if (this.teamMemberCache.containsKey(teamId)) {
            if (this.teamMemberCache[teamId]!!.containsKey(account)) {
                return this.teamMemberCache[teamId]!!.getValue(account)
            } else {
                fetchTeamMembers(teamId)
                return null
            }
        } else {
            fetchTeamMembers(teamId)
            return null
        }
    }

    /**
     * Fills the cache without a callback; a null parsed list or a failure keeps whatever was
     * cached before.
     */
    fun fetchTeamMembers(teamId: String) {

        val requestMap = createRequestMap()
        requestMap["userName"] = UserSession2.name
        requestMap["token"] = UserSession2.token
        requestMap["yxTid"] = teamId
        webService.getTeamMemberList(requestMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseResponseObserver() {
                override fun onSuccess(json: JsonResponse2) {
                    val memberList = json.parseList(IMMemberTeamModule::class.java)
                    val cacheMap = ConcurrentHashMap<String,TeamMember>()
                    val result = arrayListOf<TeamMember>()
                    if (memberList != null) {
                        memberList.forEach {
                            it.tid = teamId
                            result.add(IMTeamMember(it))
                            cacheMap[it.userName] = IMTeamMember(it)
                        }
                        teamMemberCache.put(teamId,cacheMap)
                    }
                }

                override fun onFail(failMsg: String) {
                    Logger.info("getTeamMember失败")
                }
            })
    }

    /**
     * Runs the same fetch and caching as fetchTeamMembers, then answers with the one requested
     * member.
     */
    fun fetchTeamMemberWithCallback(teamId: String, account: String, callback: SimpleCallback<TeamMember>?) {

        val requestMap = createRequestMap()
        requestMap["userName"] = UserSession2.name
        requestMap["token"] = UserSession2.token
        requestMap["yxTid"] = teamId
        webService.getTeamMemberList(requestMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseResponseObserver() {
                override fun onSuccess(json: JsonResponse2) {
                    val memberList = json.parseList(IMMemberTeamModule::class.java)
                    val cacheMap = ConcurrentHashMap<String,TeamMember>()
                    val result = arrayListOf<TeamMember>()
                    if (memberList != null) {
                        memberList.forEach {
                            it.tid = teamId
                            result.add(IMTeamMember(it))
                            cacheMap[it.userName] = IMTeamMember(it)
                        }
                        teamMemberCache.put(teamId,cacheMap)
                        // If account is not in the response, the callback gets true with a null
                        // member.
                        callback?.onResult(true, teamMemberCache[teamId]!![account],200)
                    }
                }

                override fun onFail(failMsg: String) {
                    callback?.onResult(false,null,6)
                    Logger.info("getTeamMember失败")
                }
            })
    }

    /**
     * Returns the live map, so callers see later updates and any changes they make reach the
     * cache.
     */
    fun getTeamMemberCache(): ConcurrentHashMap<String, Map<String, TeamMember>> {
        return this.teamMemberCache
    }

    /**
     * 返回缓存中当前群组的成员，缓存中不存在时从网络获取并返回空列表
     */
    fun listTeamMembers(teamId: String): List<TeamMember> {
        // An in-flight request is not tracked, so each call before the response arrives starts
        // another fetch and returns an empty list.
        val tempResult = arrayListOf<TeamMember>()
        if (this.teamMemberCache.containsKey(teamId)) {
            this.teamMemberCache[teamId]!!.values.forEach {
                tempResult.add(it)
            }
        } else {
            fetchTeamMembers(teamId)
        }
        return tempResult
    }

    /**
     * For N groups this sends N+1 requests: the group list, then one member request per group;
     * teams absent from the response stay cached, and no observer is notified.
     */
    fun refreshTeams() {
        val requestMap = createRequestMap()
        requestMap["userName"] = UserSession2.name
        requestMap["token"] = UserSession2.token

        webService.getGroupList(requestMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseResponseObserver() {
                override fun onSuccess(json: JsonResponse2) {
                    val groupList = json.parseList(IMGroupListModule::class.java)
                    if (groupList != null) {
                        groupList.forEach {
                            teamsById[it.yxTid] = IMTeam(it)
                            //获取该群组的组员
                            fetchTeamMembers(it.yxTid)
                        }
                    }
                }

                override fun onFail(failMsg: String) {
                    Logger.info("upDataTeam失败")
                }
            })
    }

}
