/*
 * Tracks request failures per host. Once a host fails often enough, it switches that host to a
 * replacement host built from a from/to rule, and switches back when the replacement keeps failing
 * as well. updateData runs on an IO coroutine: it merges a StandByDomain config with defaults,
 * reloads the persisted per-host state once, then expires or activates entries and refreshes the
 * video schedule URL. isAutoHost registers hosts that fall under an auto policy, recordFailure
 * counts their failures and calls activateConfig at the threshold, and applyHostRule and
 * rewriteUrl rewrite URLs with the matched rule. hostConfigs is the shared per-host state
 * persisted by saveCache; replacedHostConfigs maps each replacement host back to its entry, and
 * rules holds the rule in force per original host. Special configs are matched by regex in list
 * order before the global config.
 */
package com.bralefen.host

import android.net.Uri
import android.text.TextUtils
import com.engine.logfile.LogManagerLite
import com.engine.utils.JSONUtils
import com.google.gson.reflect.TypeToken
import com.bralefen.manager.PreferenceCacheManagerLite
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpConstant
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ReplaceNetHostUtils
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 会尝试更换域名的异常个数
 */
object HostErrorCounter {
    var configJson: JSONObject? = null
    /**
     * Set after the first updateData reads the persisted cache, so later updates keep the
     * in-memory counts instead of reloading them.
     */
    var isCacheLoaded = false
    /**
     * Rule in force per original host, filled by activateConfig, applyHostRule and the cache
     * reload, and cleared per host by removeHost.
     */
    val rules = ConcurrentHashMap<String,Rule>()
    /**
     * Replaced as a whole by updateData after its null fields are given defaults.
     */
    var globalConfig = HttpHostConfig()
    @Volatile
    var specialConfigs = CopyOnWriteArrayList<SpecialHostConfig>()
    /**
     * Per-host failure state keyed by the original host; this whole map is serialized to the
     * httphost_cache preference.
     */
    val hostConfigs = ConcurrentHashMap<String,HostConfig>()
    /**
     * Reverse index from a replacement host to its HostConfig, so isAutoHost can count failures
     * made on the replacement.
     */
    val replacedHostConfigs = ConcurrentHashMap<String,HostConfig>()
    var isGrayUser = false // 是否是灰度用户
    var isLocalSwitch = false // 本地开关，是否开启配置网盾
    /**
     * Null until isReportEnabled decides, then holds that answer for later calls.
     */
    var reportFlag : Boolean? = null //是否上报错误

    /**
     * Marks a host as switched and stamps saveTime, which updateData later compares with expire to
     * end the switch. The replacement is a substring replace of rule.from with rule.to: host
     * api.a.com with from a.com and to b.com gives api.b.com. If either side of the rule is empty,
     * nothing is registered.
     */
    private fun activateConfig(config:HostConfig){
        config.use = true
        config.saveTime = System.currentTimeMillis()
        config.rule?.let {rule ->
            if(!rule.from.isNullOrEmpty() &&!rule.to.isNullOrEmpty()){
                config.replaceHost = config.host.replace(rule.from,rule.to)
                config.replaceHost?.let {replaceHost ->
                    replacedHostConfigs[replaceHost] = config
                }
                this.rules[config.host] = config.rule
            }
        }
        // Rewrites the video schedule URL for the current environment again, so it can pick up the
        // rule that was just activated.
        if(HttpConstant.isTestEnv){
            VideoRenderSurfaceViewPlugin.scheduleUrlTest =  applyHostRule(replaceRequestHost(VideoRenderSurfaceViewPlugin.scheduleUrlTest))
        }else{
            VideoRenderSurfaceViewPlugin.scheduleUrl =  applyHostRule(replaceRequestHost(VideoRenderSurfaceViewPlugin.scheduleUrl))
        }
    }

    /**
     * on always gives the rule and off gives none. auto gives the rule only when the local switch
     * is set or the host already has an activated HostConfig. Any other type, null included, gives
     * null.
     */
    private fun matchRule(url:String, config:HttpHostConfig?): Rule? {
        if(url.isNullOrEmpty()||config==null) return null
        when(config.type){
            "on"->{
                return config.rule
            }
            "auto" ->{
                if(isLocalSwitch){
                    return config.rule
                }else{
                    hostConfigs[url]?.let {
                        if(it.use){
                            return it.rule
                        }
                    }
                }
            }
            "off" ->{
                return null
            }
        }
        return null
    }

    /**
     * The first special domain regex found anywhere in the host decides, even when its config
     * yields null. The global config is consulted only when no special domain matches.
     */
    private fun findRule(url:String):Rule?{
        this.specialConfigs.forEach {
            it.domain?.let { regex ->
                if(Regex(regex).containsMatchIn(url)){
                    return matchRule(url,it.conf)
                }
            }
        }
        return matchRule(url,globalConfig)
    }

    /**
     * Counts and use flags are written along with the thresholds, so a restart resumes from the
     * same state.
     */
    private fun saveCache(){
        val cacheToJson = JSONUtils.toJson(hostConfigs)
        PreferenceCacheManagerLite.putString("httphost_cache",cacheToJson)
    }

    /**
     * The work runs asynchronously, so the new config may not be active yet when this returns.
     */
    fun updateData(json: JSONObject, config: StandByDomain){
        GlobalScope.launch(Dispatchers.IO) {
            configJson = json

            //更新灰度
            config.gray_uid?.let { grays ->
                if(grays.isNotEmpty()){
                    // A list holding only one empty string marks every user as gray. Otherwise the
                    // user is gray when the user id contains any item as a substring; for example
                    // item 12 matches user id 81234.
                    if(grays.size==1&&grays[0].isEmpty()){
                        isGrayUser = true
                    }else{
                        for (item in grays) {
                            if(UserUtilsLite.getUserId().contains(item)){
                                isGrayUser = true
                                break
                            }else{
                                isGrayUser = false
                            }
                        }
                    }
                }else{
                    isGrayUser = false
                }
            } ?: kotlin.run {
                isGrayUser = false
            }

            // 更新全局配置
            if(config.global.type==null){
                config.global.type = "auto"
            }
            if(config.global.fail_threshold==null){
                config.global.fail_threshold = 5
            }
            if(config.global.expire==null){
                config.global.expire = 86400
            }
            if(config.global.still_fail_threshold==null){
                config.global.still_fail_threshold = 5
            }

            globalConfig = config.global

            // 更新特殊配置 替换成全局的错误
            val newSpecialConfigs = CopyOnWriteArrayList<SpecialHostConfig>()
            // Only entries with a non-empty domain are kept. A missing conf is replaced by the
            // global config itself, a rule lacking from or to is replaced whole by the global
            // rule, and other null fields inherit the global values.
            config.special?.let { special ->
                special.forEach { item->
                    if(!TextUtils.isEmpty(item.domain)){
                        if(item.conf==null){
                            item.conf = globalConfig
                        }else{
                            if(item.conf!!.rule==null){
                                item.conf!!.rule = globalConfig.rule
                            }else if(TextUtils.isEmpty(item.conf!!.rule?.from)){
                                item.conf!!.rule = globalConfig.rule
                            }else if(TextUtils.isEmpty(item.conf!!.rule?.to)){
                                item.conf!!.rule = globalConfig.rule
                            }
                            if(item.conf!!.type==null){
                                item.conf!!.type = globalConfig.type
                            }
                            if(item.conf!!.fail_threshold==null){
                                item.conf!!.fail_threshold = globalConfig.fail_threshold
                            }
                            if(item.conf!!.expire==null){
                                item.conf!!.expire = globalConfig.expire
                            }
                            if(item.conf!!.still_fail_threshold==null){
                                item.conf!!.still_fail_threshold = globalConfig.still_fail_threshold
                            }

                        }
                        newSpecialConfigs.add(item)
                    }
                }
            }

            this@HostErrorCounter.specialConfigs = newSpecialConfigs

            //更新缓存的规则
            if(!this@HostErrorCounter.isCacheLoaded){
                this@HostErrorCounter.isLocalSwitch = PreferenceManagerLite.getBoolean("httphost_local_switch",false)
                val cacheJson = PreferenceCacheManagerLite.getString("httphost_cache")
                if(!TextUtils.isEmpty(cacheJson)){
                    val cacheMap = JSONUtils.fromJson(cacheJson,object : TypeToken<ConcurrentHashMap<String,HostConfig>>(){}.type) as ConcurrentHashMap<String,HostConfig>
                    rules.clear()
                    this@HostErrorCounter.hostConfigs.clear()
                    this@HostErrorCounter.hostConfigs.putAll(cacheMap)
                }
                this@HostErrorCounter.isCacheLoaded = true
            }

            // Each cached host takes its thresholds from its matching special config, then is
            // expired, registered again or activated.
            this@HostErrorCounter.hostConfigs.forEach { entry->
                // 更新缓存的阈值
                (findSpecialConfig(entry.key))?.let {
                    it.conf?.expire?.let { entry.value.expire = it }
                    it.conf?.fail_threshold?.let { entry.value.fail_threshold = it }
                    it.conf?.still_fail_threshold?.let { entry.value.still_fail_threshold = it }
                }

                val value = entry.value
                // Age of the switch in seconds.
                val diff = (System.currentTimeMillis() - value.saveTime)/1000

                if(value.use){
                    // An expire of 0 or less never expires. With expire 86400 the switch ends once
                    // diff reaches 86401, because the range is 1 until diff.
                    if(value.expire in 1..<diff){
                        //过期，需要删除对应的记录
                        this@HostErrorCounter.removeHost(entry.key)
                        entry.value.replaceHost?.run {
                            this@HostErrorCounter.replacedHostConfigs.remove(this)
                        }
                    }else{
                        value.replaceHost?.let {
                            this@HostErrorCounter.replacedHostConfigs[it] = value
                            this@HostErrorCounter.rules[value.host] = value.rule
                        }
                    }
                }else{
                    // 达到阈值，也需要更新
                    if(value.count >= value.fail_threshold){
                        activateConfig(value)
                    }
                }
            }

            //更新视频流
            if(HttpConstant.isTestEnv){
                VideoRenderSurfaceViewPlugin.scheduleUrlTest = applyHostRule(replaceRequestHost(VideoRenderSurfaceViewPlugin.scheduleUrlTest))
            }else{
                VideoRenderSurfaceViewPlugin.scheduleUrl = applyHostRule(replaceRequestHost(VideoRenderSurfaceViewPlugin.scheduleUrl))
            }

            // 更新缓存
            saveCache()

        }
    }

    /**
     * 记录失败的显示行为
     */
    fun recordFailure(host:String){
        // Failures count only for gray users or when the local switch is on, and only for hosts
        // already registered by isAutoHost.
        if(!isGrayUser &&!isLocalSwitch){
            return
        }
        this@HostErrorCounter.hostConfigs[host]?.let {
            // Locking the entry makes the increment and the threshold check happen together across
            // threads. With fail_threshold 5 the fifth failure activates the switch; later
            // failures only raise the count.
            synchronized(it) {
                it.count++
                if(it.count>=it.fail_threshold){
                    if(!it.use){
                        activateConfig(it)
                    }
                }
            }
        }

        saveCache()
    }

    /**
     *  判断是否是接入网盾的域名
     *  true 接入
     *  false 没接入
     */
    fun isAutoHost(host:String):Boolean{
        this@HostErrorCounter.replacedHostConfigs[host]?.let {
            if(it.expire>0){
                it.stillCount++

                if(it.stillCount >= it.still_fail_threshold){
                    removeHost(it.host)
                    this@HostErrorCounter.replacedHostConfigs.remove(host)
                    // 返回走原来的域名 再记录失败次数
                    return false
                }
            }
        }

        // The policy starts from the global type. The first special config whose regex matches
        // overrides both the type and the config used for defaults, and a matching entry with null
        // conf counts as not auto.
        var useTF = TextUtils.equals(globalConfig.type,"auto")
        var configTmp = globalConfig
        run tap@{
            specialConfigs.forEach { item->
                item.domain?.let {
                    if(Regex(it).containsMatchIn(host)){
                        useTF = TextUtils.equals(item.conf?.type,"auto")
                        item.conf?.let {
                            configTmp = it
                        }
                        return@tap
                    }
                }
            }

        }

        if(useTF){
            // A newly registered auto host starts with zero failures and copies the rule and
            // thresholds of the chosen config, with the same fallbacks as updateData.
            if(hostConfigs[host]==null){
                hostConfigs[host] = HostConfig(host=host,rule = configTmp.rule,
                    expire = configTmp.expire?:86400,
                    fail_threshold = configTmp.fail_threshold?:5, still_fail_threshold = configTmp.still_fail_threshold?:5)
            }
        }else{
            // A host that is not under auto loses any tracked state and rule.
            hostConfigs.remove(host)
            rules.remove(host)
        }

        return useTF
    }

    /**
     *  移除一个缓存的域名
     */
    fun removeHost(host:String?){
        host?.let {
            hostConfigs.remove(it)
            rules.remove(it)
        }
    }

    fun isReportEnabled():Boolean{
        reportFlag?.let {
            return it
        }
        // Without a user id nothing is cached, so a later call can still decide.
        if(UserUtilsLite.getUserId().isNullOrEmpty()){
            return false
        }
        // The user is enabled when the user id contains any comma-separated item of this
        // preference as a substring.
        PreferenceManagerLite.getStringValue("host_exception_reprot")?.let {
            for (item in it.split(",")) {
                if(UserUtilsLite.getUserId().contains(item)){
                    reportFlag = true
                    break
                }
            }
        }

        if(reportFlag == null){
            reportFlag = false
        }

        // 首次判定只缓存结果，本次返回 false
        return false
    }

    /**
     * Checks special configs in list order and returns the first whose domain regex is found
     * anywhere in the url; a null url or no match gives null.
     */
    fun findSpecialConfig(url:String?):SpecialHostConfig?{
        if(url!=null){
            this@HostErrorCounter.specialConfigs.forEach {
                it.domain?.let { regex ->
                    if(Regex(regex).containsMatchIn(url)){
                        return it
                    }
                }
            }
        }
        return null
    }

    /**
     * 替换请求的地址 domain map 映射
     */
    fun replaceRequestHost(url:String):String{
        val replaceHost = replaceHostByMap(url)
        return replaceHost
    }

    /**
     * domain map 替换
     */
    fun replaceHostByMap(url:String):String{
        // An exact key match on the parsed host wins, applied as a plain string replace over the
        // whole url. Otherwise each key is tried as a regex that must match the entire host, and
        // the url is rebuilt from scheme, new host, port, path, query and fragment.
        val maps = ReplaceNetHostUtils.requestHostMap
        if(!maps.isNullOrEmpty()){
            val parsedUrl = Uri.parse(url)
            parsedUrl.host?.let { host ->
                maps.containsKey(host).let {
                    if(it){
                        val newHost = maps[host]
                        // 替换
                        if(newHost!=null){
                            LogManagerLite.getInstance().logMessage("dnshost","old:${host} new:${newHost} mUrl = $url")
                            return url.replace(host,newHost)
                        }
                    }
                }
                maps.forEach { header ->
                    if(Regex(header.key).matches(host)){
                        val newHost = host.replace(Regex(header.key),header.value)
                        // The port is added only when the url had an explicit one; Uri reports -1
                        // when it has none.
                        val newUri = parsedUrl.port.takeIf { it > 0 }?.let { ":${parsedUrl.port}" } ?: ""
                        val newPath=  parsedUrl.encodedPath ?: ""
                        val newAddparam=  parsedUrl.encodedQuery.takeIf { it?.isNotEmpty() == true }?.let { "?${parsedUrl.encodedQuery}" }?:""
                        val newFragment=  parsedUrl.encodedFragment.takeIf { it?.isNotEmpty() == true }?.let { "#${parsedUrl.encodedFragment}" } ?:""
                        val mUrlDnsip = "${parsedUrl.scheme}://${newHost}${newUri}$newPath${newAddparam}$newFragment"
                        LogManagerLite.getInstance().logMessage("dnshost","old:${host} new:${newHost} mUrl = $url")
                        return mUrlDnsip
                    }
                }
            }
        }
        return url
    }


    /**
     * 按特殊配置中首个开启（on/auto）的规则替换地址
     */
    fun rewriteUrl(url:String?):String {
        // Input that does not start with http is returned unchanged, and null becomes an empty
        // string.
        if(url.isNullOrEmpty()||!url.startsWith("http")){
            return url?:""
        }
        val parsedUrl = Uri.parse(url)
        parsedUrl.host?.let {host->
            var rule:Rule? = null
            run tap@{
                // Takes the first matching special config whose type is on or auto. A matching off
                // entry does not stop the search, and neither the gray flag nor the activation
                // state is consulted.
                this@HostErrorCounter.specialConfigs.forEach {
                    it.domain?.let { regex ->
                        if(Regex(regex).containsMatchIn(host)){
                            it.conf?.let {
                                if(it.type=="on"){
                                    rule = it.rule
                                    return@tap
                                }
                                if(it.type=="auto"){
                                    rule = it.rule
                                    return@tap
                                }
                            }
                        }
                    }
                }
            }

            if(rule==null){
                return url
            }

            if(!rule!!.from.isNullOrEmpty()&&!rule!!.to.isNullOrEmpty()){
                // The replace applies to every occurrence of from in the url, not only in the
                // host.
                return url.replace(rule!!.from!!,rule!!.to!!)
            }
        }

        return url
    }

    /**
     * 灰度用户或本地开关打开时，按匹配到的规则替换地址并记录规则
     */
    fun applyHostRule(url:String?):String{
        // Rewriting applies only to gray users or when the local switch is on; in all other cases
        // the url comes back unchanged, with null turned into an empty string.
        if(!isGrayUser && !isLocalSwitch){
            return url?:""
        }
        if(url.isNullOrEmpty()||!url.startsWith("http")){
            return url?:""
        }
        val parsedUrl = Uri.parse(url)
        parsedUrl.host?.let {host->
            val rule = findRule(host)
            rule?.let {
                if(!rule.from.isNullOrEmpty()&&!rule.to.isNullOrEmpty()){
                    this@HostErrorCounter.rules[host] = rule
                    return url.replace(rule.from!!,rule.to!!)
                }
            }
        }

        return url?:""
    }
}
