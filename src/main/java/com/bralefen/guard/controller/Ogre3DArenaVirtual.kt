/*
 * Builds and plays a two-character 3D arena duel on an ArenaVirtualTextureView, and reports its
 * progress to an ArenaEffectAnimCallback. startPk and prepareShow both work on an IO job: they
 * check preload state, load the scene's animate.json and config.json, write one role item per
 * VirtualPKInfo role, and then call buildScene. buildScene turns every action into a story
 * segment, records its PKActionItems by magic name and pre-renders the round descriptions. startPk
 * renders through renderPk with eventListener. prepareShow renders through prepareAnim with
 * effectListener. eventListener matches each segment notification's desc against the recorded
 * magic names to update the health and anger bars, spawn sprite frames and blood drops, and post
 * descriptions. Call startPk or prepareShow first, because the listeners read the maps, pkInfo and
 * descriptions that those calls fill.
 */
package com.bralefen.guard.controller

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.animation.DecelerateInterpolator
import com.engine.logfile.LogManager
import com.engine.utils.JSONUtils
import com.bralefen.bean.comment.PKActionItem
import com.bralefen.bean.comment.VirtualPKInfo
import com.bralefen.env.AppEnvLite
import com.bralefen.gift.virtualimage.VirtualImageManager
import com.bralefen.guard.callbacks.ArenaEffectAnimCallback
import com.bralefen.guard.view.ArenaVirtualTextureView
import com.bralefen.ogre.OgreUtils
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.FileUtils
import com.bralefen.utils.JobWorker
import com.bralefen.utils.SpannableStringUtils
import com.bralefen.utils.StringUtils
import com.bralefen.virtualimage.info.VirtualAnimateInfo
import com.bralefen.virtualimage.manager.VirtualConfig
import com.bralefen.virtualimage.manager.VirtualGiftManager
import com.bralefen.virtualpreload.VirtualGlobal
import com.mediatools.ogre.MTOgreRoleCreator
import com.mediatools.ogre.base.MTOgreBaseListener
import com.mediatools.ogre.base.MTOgreScene
import com.mediatools.ogre.edit.EDTransformInfo
import com.mediatools.utils.MTFileUtils
import com.qihoo.qchat.R
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

class Ogre3DArenaVirtual {

    private val logTag = Ogre3DArenaVirtual::class.java.simpleName
    private val configFileName = "config.json"
    private val tmpPrefix = "arenapk_tmp_"
    /**
     * Read once when the object is built. Every resource path here is made by concatenating this
     * value directly with a scene id, image name or unit, with no separator inserted between them.
     */
    private val baseResPath = VirtualConfig.getZipDir()
    /**
     * Replaced by startPk on each run. Every onEffect* helper reads it only when its posted task
     * runs, so a callback swapped in between gets the event instead.
     */
    var effectCallback: ArenaEffectAnimCallback? = null
    var textureView: ArenaVirtualTextureView? = null


    /**
     * Each side starts as 24 zeros until applyItemProgress replaces the array with the one
     * OgreUtils.createPointAndColor returns. The current arrays are handed to the texture view on
     * every segment and hit event.
     */
    var haemalLeftPoints = FloatArray(24)
        private set
    var haemalRightPoints = FloatArray(24)
        private set
    var angerLeftPoints = FloatArray(24)
        private set
    var angerRightPoints = FloatArray(24)
        private set
    /**
     * Each percentage mirrors the value last written by applyItemProgress for its side. buildScene
     * sets all four to zero before the first action is read.
     */
    var haemalLeftPercent = 0.0f
        private set
    var haemalRightPercent = 0.0f
        private set
    var angerLeftPercent = 0.0f
        private set
    var angerRightPercent = 0.0f
        private set
    /**
     * The colour pairs and percentRange are passed unchanged into OgreUtils.createPointAndColor
     * along with a percentage. Both health sides use the same pair here, but they are kept as
     * separate fields.
     */
    private var haemalLeftColors = intArrayOf(0xb02a2c, 0xf2443b)
    private var haemalRightColors = intArrayOf(0xb02a2c, 0xf2443b)
    private var angerColors = intArrayOf(0xff5c05, 0xffdf56)
    private var percentRange = floatArrayOf(-1.0f, 1.0f)


    /**
     * Holds the last info given to startPk or prepareShow. eventListener reads it to find the
     * first and last magic names, and setLastRound reads it to find the last segment index.
     */
    private var pkInfo: VirtualPKInfo? = null

    /**
     * Starts true and is cleared only by onEffectStart. Success or failure sets it back to true.
     * eventListener posts descriptions and round changes only while it is false, so notifications
     * before the start event or after the end event are ignored.
     */
    private val effectPlaying = AtomicBoolean(true)


    /**
     * Transform passed to addStandardRole for roles whose gender is "M", but only in prepareShow.
     * The two transforms differ only in z position: -20 here and 100 for the rival.
     */
    private val selfTransform =
        EDTransformInfo().apply {
            setScale(1.8f, 1.8f, 1.8f)
            setRotation(1f, 0f, 0f, 0f)
            setPosition(0f, -250f, -20f)
        }

    /**
     * Transform used in prepareShow for roles whose gender is "F". It has the same scale, rotation
     * and y offset as selfTransform.
     */
    private val rivalTransform =
        EDTransformInfo().apply {
            setScale(1.8f, 1.8f, 1.8f)
            setRotation(1f, 0f, 0f, 0f)
            setPosition(0f, -250f, 100f)
        }


    /**
     * Counts started segments other than the first and last while an effect is playing.
     * getAndIncrement gives currentRound 0, 1, 2, … in segment order, and startPk resets it to 0.
     */
    private val actionCounter = AtomicInteger(0)
    /**
     * Keyed by action magicName, which is also the desc the scene sends back in segment
     * notifications. The three maps are cleared and refilled by each buildScene call.
     */
    private val attackActions = HashMap<String, PKActionItem>()
    private val defendActions = HashMap<String, PKActionItem>()
    private val commonActions = HashMap<String, PKActionItem>()
    /**
     * Filled by startPk from the roles: isMirror 0 gives rivalName and any other value gives
     * selfName. buildScene and addResultDescription read them to build the title and result lines.
     */
    private var selfName: String? = ""
    private var rivalName: String? = ""
    /**
     * Passed as the total in every onHpChanged call. Nothing in this class changes it after
     * construction.
     */
    var maxRounds = 15
    /**
     * -1 means no counted round has started yet. While it is -1, the first segment's start posts
     * descriptions[0]. Each segment end posts descriptions[currentRound + 1].
     */
    private var currentRound = -1
    /**
     * Shared list read by index from eventListener. With every action carrying both da and beida,
     * index 0 is the title, index i is the line for action i, and the last two are the defeat and
     * final result lines.
     */
    val descriptions: MutableList<SpannableStringBuilder> = ArrayList()

    /**
     * PK 人物名字颜色
     */
    private val selfColor = AppEnvLite.getContext().resources.getColor(R.color.color_red_d54a5a)
    private val rivalColor = AppEnvLite.getContext().resources.getColor(R.color.color_blue_588dd0)

    /**
     * 攻击 / 爆击 等颜色
     */
    val attackColor = Color.WHITE
    val critColor = Color.WHITE
    val skillColor = AppEnvLite.getContext().resources.getColor(R.color.color_purple_b99cff)
    val missColor = AppEnvLite.getContext().resources.getColor(R.color.color_blue_c2f0ff)
    val damageColor = AppEnvLite.getContext().resources.getColor(R.color.color_red_ff5959)
    val defeatColor = AppEnvLite.getContext().resources.getColor(R.color.color_gray_b7c0c7)
    val winColor = AppEnvLite.getContext().resources.getColor(R.color.color_green_1ed66c)


    /**
     * Releases the cartoon surfaces and the other surfaces through stopAllEffects before releasing
     * the view itself, so the view is not asked to release surfaces after its own release.
     */
    fun clearEffects() {
        stopAllEffects()
        textureView?.release()
    }


    /**
     * Writes a role made only from role.unit into the scene item file named itemName and registers
     * that item with the scene. It always returns true, even when no file path was available and
     * nothing was added.
     */
    private fun addRoleWithUnits(
        role: VirtualPKInfo.Role,
        scene: MTOgreScene,
        itemName: String
    ): Boolean {
        val creator = MTOgreRoleCreator(role.uniqueName)
        val units = ArrayList<String>().apply {
            add(role.unit)
        }
        // Only the single unit is passed in a list, so the role has no wears or transform, unlike
        // addStandardRole.
        creator.addIdArray(baseResPath, units)
        val roleData = creator.roleInfo
        val filePath = OgreUtils.getItemFilePath(baseResPath, itemName)
        // If OgreUtils gives no path, the role data is dropped and the scene gets no item, but the
        // method still reports success.
        if (!TextUtils.isEmpty(filePath)) {
            MTFileUtils.writeFileString(filePath, roleData)
            scene.addSceneItem(itemName)
        }
        return true
    }

    /**
     * Builds a role from the person's wear list, fetched through VirtualGiftManager by
     * role.property. Only when role.unit is Standard_nan or Standard_nv does it write the item
     * file and add the item to the scene. Any other unit returns true without touching the scene.
     */
    private fun addStandardRole(
        role: VirtualPKInfo.Role,
        scene: MTOgreScene,
        itemName: String,
        transform: EDTransformInfo?
    ): Boolean {
        val personInfo = VirtualGiftManager.getInstance().getPersonInfo(role.property, false)
        // A missing person fires start and then failure on the callback so listeners see a matched
        // pair. It returns false, but the IO job keeps building the scene afterwards.
        if (personInfo == null) {
            onEffectStart()
            onEffectFailure("showGuardPK: personInfo is null" + role)
            return false
        }
        if (TextUtils.equals(role.unit, "Standard_nan") || TextUtils.equals(
                role.unit,
                "Standard_nv"
            )
        ) {
            val creator = MTOgreRoleCreator(role.uniqueName, role.unit)
            val wears = personInfo.listWears
            if (wears != null && wears.size > 0) {
                for (w in wears) {
                    creator.add(w)
                }
            }
            // startPk passes null, which leaves the creator's own default transform in place.
            // prepareShow passes selfTransform or rivalTransform depending on gender.
            if (transform != null) {
                creator.setTransform(transform)
            }
            val roleInfo = creator.roleInfo
            val filePath = OgreUtils.getItemFilePath(baseResPath, itemName)
            if (!TextUtils.isEmpty(filePath)) {
                MTFileUtils.writeFileString(filePath, roleInfo)
                scene.addSceneItem(itemName)
            }
        }
        return true
    }

    /**
     *  [da,beida,common] -> [动作(actionArray),特效(effectArray)]
     *
     *  [replaceActionArray ,替换动作 ,没有使用默认
     *  replaceEffectArray] 替换特效 ,没有使用默认
     *
     */
    private fun buildScene(scene: MTOgreScene, info: VirtualPKInfo, selfWon: Boolean = true) {
        // These story settings are applied before the empty check, so a scene with no actions
        // still gets them even though no segment is built.
        scene.storySetEndDeviate(0.0f)
        scene.storySetRepeatCnt(1)

        // Returning here also skips resetting the bars and maps, so the percentages and recorded
        // actions from the previous build stay in place.
        if (info.actions.isNullOrEmpty()) return

        haemalRightPercent = 0.0f
        haemalLeftPercent = 0.0f
        angerLeftPercent = 0.0f
        angerRightPercent = 0.0f
        attackActions.clear()
        defendActions.clear()
        commonActions.clear()

        // Each index i becomes one story segment. Null actions are skipped and leave no segment,
        // but they still count towards the size used to detect the last segment.
        val iterator = info.actions.size


        for (i in 0 until iterator) {
            val action = info.actions[i]
            if (action == null) continue

            // Default name, for example "arenapk_3" for index 3. The magic name must be set before
            // it is used as the segment name and map key, because eventListener gets it back as
            // desc.
            if (action.magicName.isNullOrEmpty()) {
                action.magicName = "arenapk_$i"
            }


            scene.storyBuildSegBegin()
            scene.storySetSegMagicName(action.magicName)
            // Besides looping, the last segment's magic name is the one whose start eventListener
            // treats as success.
            if (info.actions.size - 1 == i) {
                // 最后一段开启loop
                scene.storySetSegLoop(true)
            }

            val da: PKActionItem? = action.da
            if (da != null) {
                // The item is recorded even when its arrays are empty, so hit and progress events
                // for this segment can still find it.
                attackActions[action.magicName] = da

                //是否需要替换掉动作和特效,
                if (da.replaceActionArray.size > 0 && da.replaceEffectArray.size > 0) {
                    var shouldReplace = false
                    for (item in da.actionArray) {
                        if (!VirtualImageManager.getInstance().isResourceReady(item.unit)) {
                            LogManager.getInstance().i(
                                "virtualarena", "技能动作缺失需要替换技能" + item.unit
                            )
                            shouldReplace = true
                            break;
                        }
                    }

                    for (item in da.effectArray) {
                        if (!VirtualImageManager.getInstance().isResourceReady(item.unit)) {
                            LogManager.getInstance().i(
                                "virtualarena", "技能特效缺失需要替换技能" + item.unit
                            )
                            shouldReplace = true
                            break;
                        }
                    }
                    if (shouldReplace) {
                        da.actionArray = da.replaceActionArray
                        da.effectArray = da.replaceEffectArray
                    }
                }


                // The segment duration comes from whichever role item is added last in this
                // segment, because storySetSegDuration follows each storyAddSegRole call.
                if (da.actionArray.size > 0) {
                    scene.storyAddSegRole(da.uniqueName, baseResPath, "", da.isMirror)
                    scene.storySetSegDuration(da.duration)
                    for (item in da.actionArray) {
                        scene.storySegRoleAddSplice(item.time, item.unit, item.type)
                    }
                }

                if (da.effectArray.size > 0) {
                    scene.storyAddSegEffect(da.uniqueName, baseResPath, "", da.isMirror)
                    for (item in da.effectArray) {
                        scene.storySegEffectAddSplice(item.time, item.unit)
                    }
                }

                // For the first segment, the start values are applied at build time. renderPk then
                // draws the opening bars before any segment event arrives.
                if (i == 0) {
                    applyItemProgress(da, true)
                }

            }
            val beida = action.beida
            if (beida != null) {
                defendActions[action.magicName] = beida
                //是否需要替换掉动作和特效,
                if (beida.replaceActionArray.size > 0 && beida.replaceEffectArray.size > 0) {
                    var shouldReplace = false
                    for (item in beida.actionArray) {
                        if (!VirtualImageManager.getInstance().isResourceReady(item.unit)) {
                            LogManager.getInstance().i("virtualarena", "技能动作缺失需要替换技能" + item.unit)
                            shouldReplace = true
                            break;
                        }
                    }

                    for (item in beida.effectArray) {
                        if (!VirtualImageManager.getInstance().isResourceReady(item.unit)) {
                            LogManager.getInstance().i("virtualarena", "技能动作缺失需要替换技能" + item.unit)
                            shouldReplace = true
                        }
                    }
                    // Same swap rule as for da: a single missing unit in either array replaces
                    // both the action and the effect arrays of beida.
                    if (shouldReplace) {
                        beida.actionArray = beida.replaceActionArray
                        beida.effectArray = beida.replaceEffectArray
                    }
                }
                if (beida.actionArray.size > 0) {
                    scene.storyAddSegRole(beida.uniqueName, baseResPath, "", beida.isMirror)
                    scene.storySetSegDuration(beida.duration)
                    for (item in beida.actionArray) {
                        scene.storySegRoleAddSplice(item.time, item.unit, item.type)
                    }
                }
                if (beida.effectArray.size > 0) {
                    scene.storyAddSegEffect(beida.uniqueName, baseResPath, "", beida.isMirror)
                    for (item in beida.effectArray) {
                        scene.storySegEffectAddSplice(item.time, item.unit)
                    }
                }

                // With both da and beida present, each side's starting bar comes from whichever
                // item has that isMirror value.
                if (i == 0) {
                    applyItemProgress(beida, true)
                }

            }

            val common = action.common
            if (common != null) {
                // Common items are recorded but never looked up by eventListener. Unlike da and
                // beida, their arrays are never replaced.
                commonActions[action.magicName] = common
                if (common.actionArray.size > 0) {
                    scene.storyAddSegRole(common.uniqueName, baseResPath, "", common.isMirror)
                    scene.storySetSegDuration(common.duration)
                    for (item in common.actionArray) {
                        scene.storySegRoleAddSplice(item.time, item.unit, item.type)
                    }
                }

                if (common.effectArray.size > 0) {
                    scene.storyAddSegEffect(common.uniqueName, baseResPath, "", common.isMirror)
                    for (item in common.effectArray) {
                        scene.storySegEffectAddSplice(item.time, item.unit)
                    }
                }
            }

            // The segment is closed before descriptions are built, so a segment exists even for
            // actions that get no description.
            scene.storyBuildSegEnd()

            // 只有攻守双方都存在时才生成描述
            if (da == null || beida == null) continue


            // Index 0 gives the title line. White text is set after each appended piece, which
            // matches the builder colouring the text appended just before.
            if (i == 0) {
                val startTitle = SpannableStringUtils.getBuilder("开始挑战：")
                startTitle.setForegroundColor(Color.WHITE)
                startTitle.append("【$selfName】")
                startTitle.setForegroundColor(selfColor)
                startTitle.append("VS")
                startTitle.setForegroundColor(Color.WHITE)
                startTitle.append("【$rivalName】")
                startTitle.setForegroundColor(rivalColor)
                descriptions.add(startTitle.create())
            } else if (i < info.actions.size - 1) {
                val round = i - 1
                // round counts from action 1. For example, i = 1 gives round 0 and the first-half
                // label of round 1. i = 2 gives round 1 and the second-half label of round 1. i =
                // 3 gives round 2 and the first-half label of round 2.
                val resultSb = SpannableStringUtils.getBuilder(if (round % 2 == 0) "回合${round / 2 + 1}上：" else "回合${round / 2 + 1}下：")
                resultSb.setForegroundColor(Color.WHITE)
                resultSb.append("【${da.name}】")
                // The name colour follows da.isMirror. 1 uses selfColor, and any other value uses
                // rivalColor.
                if (da.isMirror == 1) {
                    resultSb.setForegroundColor(selfColor)
                } else {
                    resultSb.setForegroundColor(rivalColor)
                }
                // Only the three listed type strings add text. Any other type, or a missing
                // actionDesc, leaves just the name followed by the comma.
                da.actionDesc?.actionType?.let { type ->
                    da.actionDesc?.let { actionDesc ->
                        when (type) {
                            "gongji" -> {
                                resultSb.append(" 发动")
                                resultSb.setForegroundColor(Color.WHITE)
                                resultSb.append("「${actionDesc.actionName}」")
                                resultSb.setForegroundColor(attackColor)
                            }

                            "baoji" -> {
                                resultSb.append(" 发动")
                                resultSb.setForegroundColor(Color.WHITE)
                                resultSb.append("「${actionDesc.actionName}」")
                                resultSb.setForegroundColor(critColor)
                            }

                            "skill" -> {
                                resultSb.append(" 释放技能")
                                resultSb.setForegroundColor(Color.WHITE)
                                resultSb.append("「${actionDesc.actionName}」")
                                resultSb.setForegroundColor(skillColor)
                                if (!actionDesc.actionEffect.isNullOrEmpty()) {
                                    resultSb.append(",")
                                    resultSb.setForegroundColor(Color.WHITE)
                                    resultSb.append("「${actionDesc.actionEffect}」")
                                    resultSb.setForegroundColor(skillColor)
                                }
                            }
                        }
                    }
                }
                resultSb.append(",")
                resultSb.setForegroundColor(Color.WHITE)

                // The outcome comes from beida's end h. 0 appends the miss text, any other
                // non-null value appends it as damage, and null appends nothing after the comma.
                val v = beida.endInfo?.h
                if (v == 0L) {
                    resultSb.append("未命中")
                    resultSb.setForegroundColor(missColor)
                } else if (v != null) {
                    resultSb.append("造成")
                    resultSb.setForegroundColor(Color.WHITE)
                    resultSb.append(" $v ")
                    resultSb.setForegroundColor(damageColor)
                    resultSb.append("点伤害")
                    resultSb.setForegroundColor(Color.WHITE)
                }
                descriptions.add(resultSb.create())
            } else {
                // Reached only for the last action. With both names set, it adds two more lines:
                // the defeat line and the final win or lose line.
                addResultDescription(selfWon)
            }
        }
    }

    /**
     * Delegates to the view. With no textureView, snap is never called.
     */
    fun captureSnapshot(snap: (Bitmap?) -> Unit) {
        textureView?.snapshot(snap)
    }


    /**
     * Shows the first action of the item whose type equals the keyframe value and whose image is
     * non-empty. Its anim.json gives the offset, with y negated before it reaches addVideo.
     */
    private fun showSpriteFrame(item: PKActionItem?, type: Int) {
        if (item == null) return
        val actions = item.actionArray ?: return
        val mirror = item.isMirror
        for (action in actions) {
            if (action != null && action.type == type && !TextUtils.isEmpty(action.image)) {
                val spriteFile = baseResPath + action.image + "/"
                val optionFile = spriteFile + "anim.json"
                val optionJson = MTFileUtils.readFile(optionFile)
                var startX = 0
                var startY = 0
                // A missing or unparsable anim.json leaves both offsets at 0. optInt also gives 0
                // for absent keys.
                if (!TextUtils.isEmpty(optionJson)) {
                    try {
                        val obj = JSONObject(optionJson)
                        startX = obj.optInt("x")
                        startY = obj.optInt("y")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                if (textureView == null) return
                // The return below runs after the first match even if the view is null, so later
                // matching actions are never tried.
                textureView?.addVideo(mirror, startX, -startY, spriteFile)
                // 只处理第一个匹配的动作
                return
            }

        }

    }


    /**
     * Listener for the cartoon layer started by prepareAnim. It maps only the start, success and
     * error ids onto the onEffect helpers and ignores every other notification.
     */
    private val effectListener = object : MTOgreBaseListener {
        override fun onNotify(id: Int, value: Int, desc: String?): Int {
            when (id) {
                16577 -> {
                    onEffectStart()
                }
                16580 -> {
                    onEffectSuccess()
                }
                4096 -> {
                    onEffectFailure("onNotify:error:id = $id ,value = $value ,desc = $desc")
                }
            }
            return 0
        }

        override fun onRequireMessage(key: String?, type: Int): String {
            return ""
        }
    }


    /**
     * Starts the cartoon layer used by prepareShow. A missing or recycled nameBmp is only logged,
     * and the layer still starts with that bitmap.
     */
    private fun prepareAnim(
        landscape: Boolean,
        animInfo: VirtualAnimateInfo,
        sceneConfig: String,
        nameBmp: Bitmap?
    ) {
        if (nameBmp == null || nameBmp.isRecycled) {
            LogManager.getInstance().i(
                "virtualarena",
                "doVirtualPkPrepareAnim virtualpk pk背景图片下载失败。" + if (nameBmp != null) ("bitmap is recycled") else " bitmap is null"
            )
        }
        var x: Float
        var y: Float
        var width: Float
        var height: Float
        // Landscape takes the positionLand rectangle, and portrait takes position. prepareShow
        // always passes false.
        if (landscape) {
            x = animInfo.getPositionLand().getX()
            y = animInfo.getPositionLand().getY()
            width = animInfo.getPositionLand().getWidth()
            height = animInfo.getPositionLand().getHeight()
        } else {
            x = animInfo.getPosition().getX()
            y = animInfo.getPosition().getY()
            width = animInfo.getPosition().getWidth()
            height = animInfo.getPosition().getHeight()
        }
        // Releasing the surfaces first clears whatever layer was running before the cartoon layer
        // starts.
        textureView?.releaseSurfaces(false)
        textureView?.startCartoonLayer(
            sceneConfig,
            nameBmp, x, y, width, height, effectListener
        )

    }

    /**
     * Starts the main arena layer with the optional background, the name and health bitmaps, and
     * the current bar arrays and percentages. This is why buildScene must run first. A null or
     * recycled background is logged but still passed on.
     */
    private fun renderPk(
        animInfo: VirtualAnimateInfo,
        sceneConfig: String,
        bgBmp: Bitmap?,
        nameBmp: Bitmap?,
        haemalBmp: Bitmap,
        callback: ArenaEffectAnimCallback?
    ) {
        if (bgBmp == null || bgBmp.isRecycled) {
            LogManager.getInstance().i(
                "virtualarena",
                "virtualpk pk背景图片下载失败。" + if (bgBmp != null) ("bitmap is recycled") else " bitmap is null"
            )
        }
        // Only the portrait position is used here, whatever the screen orientation.
        var x = animInfo.getPosition().getX()
        var y: Float = animInfo.getPosition().getY()
        var width = animInfo.getPosition().getWidth()
        var height: Float = animInfo.getPosition().getHeight()
        textureView?.startLayer(
            sceneConfig,
            bgBmp, nameBmp, haemalBmp,
            haemalLeftPoints, haemalRightPoints, haemalLeftPercent, haemalRightPercent,
            angerLeftPoints, angerRightPoints, angerLeftPercent, angerRightPercent,
            x, y, width, height, eventListener
        )
    }


    /**
     * Listener for the layer started by renderPk. The first when updates VirtualConfig state for
     * two ids. The second handles start, success, error, segment begin and end, and the two
     * keyframe ids, looking up the item through desc, which is the segment's magic name.
     */
    private val eventListener = object : MTOgreBaseListener {
        override fun onNotify(id: Int, value: Int, desc: String?): Int {
            when (id) {
                77824 -> {
                    VirtualConfig.updateState(true, false, value)
                }
                77825 -> {
                    VirtualConfig.updateState(false, false, value)
                }
            }
            when (id) {
                16577 -> {
                    onEffectStart()
                }
                16580 -> {
                    onEffectSuccess()
                }
                // 分段开始
                16585 -> {

                    // At segment start, the matching da and beida start values are applied, and
                    // the bars are pushed to the view at once.
                    attackActions[desc]?.apply {
                        applyItemProgress(this, true)
                    }
                    defendActions[desc]?.apply {
                        applyItemProgress(this, true)
                    }
                    textureView?.updateBackgroundPoints(
                        haemalLeftPoints, haemalRightPoints, haemalLeftPercent, haemalRightPercent,
                        angerLeftPoints, angerRightPoints, angerLeftPercent, angerRightPercent,
                    )


                    // While playing, the last segment's start reports success and the first
                    // segment's start is not counted. Any other segment takes the next counter
                    // value. For example, the third segment to start gets currentRound 0 and
                    // reports round 1 of maxRounds.
                    if (!effectPlaying.get()) {
                        pkInfo?.actions?.let { actions ->
                            if (actions.size > 1) {
                                if (TextUtils.equals(
                                        actions[actions.size - 1].magicName,
                                        desc,
                                    )
                                ) {
                                    onEffectSuccess()
                                } else if (!TextUtils.equals(
                                        actions[0].magicName,
                                        desc
                                    )
                                ) {
                                    currentRound = actionCounter.getAndIncrement()
                                    notifyHpChangedAsync(currentRound / 2 + 1, maxRounds)
                                }
                            }
                        }
                        // Still -1 means the first segment started and no round has begun. The
                        // title line, descriptions[0], is posted then.
                        if (currentRound == -1) {
                            if (descriptions.isNotEmpty()) onDescription(descriptions[0])
                        }
                    }

                }

                4096 -> {
                    onEffectFailure("onNotify:error:id = $id ,value = $value ,desc = $desc")
                }

                // 分段结束
                16586 -> {

                    // At segment end, end values are applied to both sides. The description for
                    // the round just finished is posted: currentRound 0 shows descriptions[1],
                    // which is action 1's line when every action has both items.
                    attackActions[desc]?.apply {
                        applyItemProgress(this, false)
                    }
                    defendActions[desc]?.apply {
                        applyItemProgress(this, false)
                    }
                    textureView?.updateBackgroundPoints(
                        haemalLeftPoints, haemalRightPoints, haemalLeftPercent, haemalRightPercent,
                        angerLeftPoints, angerRightPoints, angerLeftPercent, angerRightPercent,
                    )

                    if (!effectPlaying.get() && currentRound > -1 && currentRound + 1 < descriptions.size) {
                        onDescription(descriptions[currentRound + 1])
                    }
                }


                // 关键帧：播放序列帧
                16587 -> {
                    // value is the keyframe type compared against each action's type in
                    // showSpriteFrame, tried for both the da and the beida item of this segment.
                    attackActions[desc]?.apply {
                        showSpriteFrame(this, value)
                    }
                    defendActions[desc]?.apply {
                        showSpriteFrame(this, value)
                    }

                }

                // 关键帧：命中掉血
                16588 -> {

                    val attackItem = attackActions[desc]
                    val defendItem = defendActions[desc]

                    // Only values 1 and 2 produce a hit. Each item's end values are applied, and a
                    // drop bitmap is made for a positive h.
                    if (value == 1 || value == 2) {
                        var attackDrop: Bitmap? = null
                        var defendDrop: Bitmap? = null

                        attackItem?.apply {
                            applyItemProgress(this, false)
                            endInfo.h.let {
                                if (it > 0) {
                                    // The slot is chosen by the item's isMirror, not by which map
                                    // it came from. isMirror 0 fills the defend slot and any other
                                    // value fills the attack slot. If both items land in the same
                                    // slot, the later one overwrites it.
                                    if (this.isMirror == 0) {
                                        defendDrop = OgreUtils.createDropBloodBitmap(value, it)
                                    } else {
                                        attackDrop = OgreUtils.createDropBloodBitmap(value, it)
                                    }
                                }
                            }
                        }
                        defendItem?.apply {
                            applyItemProgress(this, false)
                            this.endInfo.h.let {
                                if (it > 0) {
                                    if (this.isMirror == 0) {
                                        defendDrop = OgreUtils.createDropBloodBitmap(value, it)
                                    } else {
                                        attackDrop = OgreUtils.createDropBloodBitmap(value, it)
                                    }
                                }
                            }
                        }

                        textureView?.updateBackgroundPoints(
                            haemalLeftPoints, haemalRightPoints, haemalLeftPercent, haemalRightPercent,
                            angerLeftPoints, angerRightPoints, angerLeftPercent, angerRightPercent,
                        )

                        // Both bitmaps are handed over, but only one fade runs. The attack side is
                        // chosen when present, so a defend drop is faded only when there is no
                        // attack drop.
                        textureView?.setBitmaps(attackDrop, defendDrop)
                        if (attackDrop != null) {
                            startDropBloodAnim(0)
                        } else if (defendDrop != null) {
                            startDropBloodAnim(1)
                        }
                    }

                }
            }
            return 0
        }

        override fun onRequireMessage(key: String?, type: Int): String {
            return ""
        }
    }

    /**
     * Fades one side's drop bitmap from alpha 1 to 0 over 800 ms with deceleration, keeping the
     * other side at 0. Side 0 drives the first alpha argument and any other side drives the
     * second. The attached listener does nothing on any event.
     */
    private fun startDropBloodAnim(side: Int) {
        val animator: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
        animator.duration = 800
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            if (side == 0) {
                textureView?.setBitmapAlpha(value, 0f)
            } else {
                textureView?.setBitmapAlpha(0f, value)
            }
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        animator.start()
    }


    /**
     * 更新血条
     */
    private fun applyItemProgress(
        item: PKActionItem,
        isStart: Boolean
    ) {
        // Reads startInfo or endInfo and does nothing if it is null. The value f goes to the
        // haemal fields and g to the anger fields, and new point arrays are rebuilt from them.
        val info = if (isStart) item.startInfo else item.endInfo
        if (info == null) return
        val health = info.f
        val anger = info.g
        // isMirror 0 writes the right bars with the flag true. Any other value writes the left
        // bars with the flag false.
        if (item.isMirror == 0) {
            haemalRightPercent = health
            angerRightPercent = anger
            haemalRightPoints = OgreUtils.createPointAndColor(haemalRightColors, percentRange, health, true)
            angerRightPoints = OgreUtils.createPointAndColor(angerColors, percentRange, anger, true)
        } else {
            haemalLeftPercent = health
            angerLeftPercent = anger
            haemalLeftPoints = OgreUtils.createPointAndColor(haemalLeftColors, percentRange, health, false)
            angerLeftPoints = OgreUtils.createPointAndColor(angerColors, percentRange, anger, false)

        }

    }


    /**
     * Adds two lines: the loser knocked down, which is the rival when selfWon, and then the self
     * name with the success or failure text. Nothing is added if either name is null or empty.
     */
    fun addResultDescription(selfWon: Boolean) {
        if (selfName.isNullOrEmpty() || rivalName.isNullOrEmpty()) return
        val resultSb = SpannableStringUtils.getBuilder("")
        if (selfWon) {
            resultSb.append("【$rivalName】")
            resultSb.setForegroundColor(rivalColor)
        } else {
            resultSb.append("【$selfName】")
            resultSb.setForegroundColor(selfColor)
        }

        resultSb.append(" 被击倒")
        resultSb.setForegroundColor(defeatColor)
        descriptions.add(resultSb.create())

        // The final line always starts with selfName in selfColor, and only its suffix and colour
        // depend on selfWon.
        val finalSb = SpannableStringUtils.getBuilder("【$selfName】")

        finalSb.setForegroundColor(selfColor)
        if (selfWon) {
            finalSb.append(" 挑战成功")
            finalSb.setForegroundColor(winColor)
        } else {
            finalSb.append(" 挑战失败")
            finalSb.setForegroundColor(defeatColor)
        }
        descriptions.add(finalSb.create())
    }

    /**
     * Releases the cartoon surfaces and then the other surfaces. Neither step resets the maps,
     * descriptions or bar state.
     */
    fun stopAllEffects() {
        stopEffects()
        hideEffectLayer()
    }

    fun hideEffectLayer() {
        textureView?.releaseSurfaces(false)
    }


    fun stopEffects() {
        textureView?.releaseCartoonSurfaces()
    }


    /**
     * Seeks the cartoon to the last segment index, size minus 1. With no pkInfo or actions, it
     * does nothing.
     */
    fun setLastRound() {
        pkInfo?.actions?.let { actions ->
            textureView?.seekCartoon(actions.size - 1)
        }
    }


    /**
     * Resets the counters and descriptions, clears cartoon surfaces and stores the callback on the
     * calling thread. The remaining steps run on an IO job. It returns true as soon as the job is
     * submitted, so every failure arrives only through the callback, as a start followed by a
     * stop.
     */
    fun startPk(
        info: VirtualPKInfo?,
        giftId: Long,
        selfWon: Boolean,
        effectCallback: ArenaEffectAnimCallback?
    ): Boolean {
        actionCounter.set(0)
        currentRound = -1
        descriptions.clear()
        textureView?.releaseCartoonSurfaces()
        this.effectCallback = effectCallback

        // Each early return below calls onEffectStart before onEffectFailure, so the callback
        // always sees a start event before the stop event.
        JobWorker.submit_IO {

            // Any high-priority preload still pending, or a max priority version above 1, ends the
            // run before any state update or file read.
            if (VirtualGlobal.getUnLoadPriorityCounts() > 0) {
                LogManager.getInstance()
                    .i("virtualarena", "showpk 高优先级的没有下载完，形象不能展示")
                onEffectStart()
                onEffectFailure("showpk 高优先级的没有下载完，形象不能展示")
                return@submit_IO
            }

            if (VirtualGlobal.getMaxPriorityVersion() > 1) {
                LogManager.getInstance()
                    .i("virtualarena", "showpk 当前客户端版本过低，礼物效果无法展示")
                onEffectStart()
                onEffectFailure("showpk 当前客户端版本过低，礼物效果无法展示")
                return@submit_IO
            }

            // State is updated before info is checked, so it is set even when the run fails on a
            // null info or an empty sceneId next.
            VirtualConfig.updateState(true, true, 0)
            if (info == null) {
                LogManager.getInstance().i(
                    "virtualarena", "virtualpk VirtualPKInfo is null"
                )
                onEffectStart()
                onEffectFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)")
                return@submit_IO
            }

            if (info.sceneId.isNullOrEmpty()) {
                LogManager.getInstance().i(
                    "virtualarena", "virtualpk sceneId is null"
                )
                onEffectStart()
                onEffectFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)")
                return@submit_IO
            }

            // Both scene files come from baseResPath + sceneId + separator. animate.json feeds the
            // scene-begin data and VirtualAnimateInfo, and config.json feeds the scene loaded
            // below.
            val animateFile = baseResPath.toString() + info.sceneId + File.separator + "animate.json"
            val animateJson = FileUtils.readFileToString(animateFile)
            val sceneBegin = OgreUtils.getSceneBegin(animateJson, baseResPath, info.sceneId)
            val animInfo = JSONUtils.fromJson(
                VirtualAnimateInfo::class.java,
                animateJson
            )
            val mThemeConfigTmp =
                baseResPath.toString() + info.sceneId + File.separator + configFileName
            val configSerialData = MTFileUtils.readFile(mThemeConfigTmp)
            if (TextUtils.isEmpty(configSerialData)) {
                LogManager.getInstance().i(
                    "virtualarena", "virtualpk error configSerialData == null" + mThemeConfigTmp
                )
                Log.e(
                    logTag,
                    "showGift: error configSerialData == null"
                )
                onEffectStart()
                onEffectFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)")
                return@submit_IO
            }

            val scene = MTOgreScene()
            // A negative return from load counts as failure. Zero or positive continues.
            val ret = scene.load(configSerialData)
            if (ret < 0) {
                LogManager.getInstance().i(
                    "virtualarena", "virtualpk MTOgreScene.load error : $ret"
                )
                Log.e(
                    logTag, "showEdit: error = $ret"
                )
                onEffectStart()
                onEffectFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)")
                return@submit_IO
            }

            // The base resource path and VirtualConfig settings are applied before the begin data,
            // duration, colour fade and position go onto the scene.
            scene.setBaseRes(baseResPath)
            VirtualConfig.configScene(scene)
            if (!TextUtils.isEmpty(sceneBegin)) {
                scene.addSceneBegin(sceneBegin)
            }

            if (animInfo != null) {
                scene.setDuration(animInfo.getDuration())
                scene.setColorFade(
                    animInfo.getColorFade().getDuration(), animInfo.getColorFade().getFadeIn(),
                    animInfo.getColorFade().getFadeOut()
                )
                scene.setPosition(
                    animInfo.getPosition().getX(),
                    animInfo.getPosition().getY(), animInfo.getPosition().getWidth(),
                    animInfo.getPosition().getHeight()
                )
            }
            var attackName: String? = null
            var defendName: String? = null
            try {
                // pkInfo is set before the roles are added so eventListener can find the first and
                // last magic names once rendering starts.
                pkInfo = info
                info.roles?.let { roles ->
                    var i = 0
                    val iterator = info.roles.size
                    while (i < iterator) {
                        val role = info.roles[i]
                        if (role != null) {
                            // Role order decides the names: the last role with isMirror 0 becomes
                            // the rival and the last with any other value becomes self. Display
                            // names are cut to 8 with StringUtils.ellipsize.
                            if (role.isMirror == 0) {
                                rivalName = role.name
                                defendName = StringUtils.ellipsize(rivalName, 8, true)
                            } else {
                                selfName = role.name
                                attackName = StringUtils.ellipsize(selfName, 8, true)
                            }
                            // Gender "N" builds from the single unit. Any other gender, including
                            // null, goes through addStandardRole with no transform. Item names are
                            // tmpPrefix plus the role index.
                            if (!TextUtils.equals(
                                    role.gender,
                                    "N"
                                )
                            ) {
                                addStandardRole(
                                    role, scene, tmpPrefix + i, null,
                                )
                            } else {
                                addRoleWithUnits(
                                    role, scene, "$tmpPrefix$i"
                                )
                            }

                        }
                        i++
                    }
                }
                // buildScene runs after every role is added and before rendering, because renderPk
                // draws the bar values it sets for the first action.
                buildScene(scene, info, selfWon)
                val nameBmp = OgreUtils.createNameBitmap(
                    AppEnvLite.getContext(),
                    com.kailintv.xiaotuailiao.R.drawable.arena_pk_name_bg,
                    attackName,
                    defendName
                )
                // The health-bar background is decoded from a resource on each run and passed to
                // renderPk without being recycled here.
                val haemalBmp = BitmapFactory.decodeResource(
                    AppEnvLite.getContext().resources,
                    com.kailintv.xiaotuailiao.R.drawable.arena_pk_haemal_bg
                )
                // An empty bgImage renders at once with no background. Otherwise rendering waits
                // for the download, and renders with a null background on failure.
                if (TextUtils.isEmpty(info.bgImage)) {
                    LogManager.getInstance().i("virtualarena", "virtualpk pk背景图片链接为空")
                    renderPk(animInfo, scene.sceneConfig, null, nameBmp, haemalBmp, effectCallback)
                } else {
                    var thePath: String? = null
                    FileUtils.downloadImage(info.bgImage, object : FileUtils.ImageDownloadListener {
                        override fun onFailed(pathType: Int) {
                            LogManager.getInstance().i("virtualarena", "virtualpk pk背景图片onFailure。$pathType")
                            renderPk(
                                animInfo,
                                scene.sceneConfig,
                                null,
                                nameBmp,
                                haemalBmp,
                                effectCallback
                            )
                        }

                        // A success with an empty path, or a file that fails to decode, still
                        // renders, just with a null background.
                        override fun onSuccess(file: String) {
                            thePath =
                                file
                            val path: String? = thePath
                            var bm: Bitmap? = null
                            if (!TextUtils.isEmpty(path)) {
                                bm = BitmapFactory.decodeFile(path)
                            } else {
                                LogManager.getInstance().i("virtualarena", "virtualpk pk背景图片 path is null")
                            }
                            renderPk(
                                animInfo,
                                scene.sceneConfig,
                                bm,
                                nameBmp,
                                haemalBmp,
                                effectCallback
                            )
                        }
                    })
                }
            } catch (e: Exception) {
                // Exceptions thrown while assembling roles, scene or bitmaps end the run with
                // failure. Exceptions thrown later inside the download callbacks are outside this
                // block.
                LogManager.getInstance().i(
                    "virtualarena", "virtualpk 组合pk数据 exception = $e"
                )
                onEffectStart()
                onEffectFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)")
                return@submit_IO
            }
        }

        return true
    }


    /**
     * Runs the same checks and scene loading as startPk, then shows the scene through the cartoon
     * layer with effectListener. It clears descriptions, but leaves the counter, currentRound,
     * names and callback as they were.
     */
    fun prepareShow(
        info: VirtualPKInfo?,
        giftId: Long
    ) {
        descriptions.clear()
        JobWorker.submit_IO {

            // Same preload and version checks as startPk, with failures reported through the
            // callback held from earlier.
            if (VirtualGlobal.getUnLoadPriorityCounts() > 0) {
                LogManager.getInstance()
                    .i("virtualarena", "showPrepare 高优先级的没有下载完，形象不能展示")
                onEffectStart()
                onEffectFailure("showPrepare 高优先级的没有下载完，形象不能展示")
                return@submit_IO
            }
            val clientVersion = VirtualGlobal.getMaxPriorityVersion()
            if (clientVersion > 1) {
                LogManager.getInstance()
                    .i("virtualarena", "showPrepare 当前客户端版本过低，礼物效果无法展示")
                onEffectStart()
                onEffectFailure("showPrepare 当前客户端版本过低，礼物效果无法展示")
                return@submit_IO
            }

            VirtualConfig.updateState(true, true, 0)
            if (info == null) {
                LogManager.getInstance().i(
                    "virtualarena", "showPrepare virtualpk VirtualPKInfo is null"
                )
                onEffectStart()
                onEffectFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)")
                return@submit_IO
            }

            if (info.sceneId.isNullOrEmpty()) {
                LogManager.getInstance().i(
                    "virtualarena", "showPrepare virtualpk sceneId is null"
                )
                onEffectStart()
                onEffectFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)")
                return@submit_IO
            }

            val animateFile = baseResPath.toString() + info.sceneId + File.separator + "animate.json"
            val animateJson = FileUtils.readFileToString(animateFile)
            val sceneBegin = OgreUtils.getSceneBegin(animateJson, baseResPath, info.sceneId)
            val animInfo = JSONUtils.fromJson(
                VirtualAnimateInfo::class.java,
                animateJson
            )


            val mThemeConfigTmp =
                baseResPath.toString() + info.sceneId + File.separator + configFileName
            val configSerialData = MTFileUtils.readFile(mThemeConfigTmp)
            if (TextUtils.isEmpty(configSerialData)) {
                LogManager.getInstance().i(
                    "virtualarena",
                    "showPrepare virtualpk error configSerialData == null$mThemeConfigTmp"
                )
                Log.e(
                    logTag,
                    "showGift: error configSerialData == null"
                )
                onEffectStart()
                onEffectFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)")
                return@submit_IO
            }

            val scene = MTOgreScene()
            val ret = scene.load(configSerialData)
            if (ret < 0) {
                LogManager.getInstance().i(
                    "virtualarena",
                    "showPrepare virtualpk MTOgreScene.load error : $ret"
                )
                Log.e(
                    logTag, "showEdit: error = $ret"
                )
                onEffectStart()
                onEffectFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)")
                return@submit_IO
            }
            scene.setBaseRes(baseResPath)
            VirtualConfig.configScene(scene)
            if (!TextUtils.isEmpty(sceneBegin)) {
                scene.addSceneBegin(sceneBegin)
            }

            if (animInfo != null) {
                scene.setDuration(animInfo.getDuration())
                scene.setColorFade(
                    animInfo.getColorFade().getDuration(), animInfo.getColorFade().getFadeIn(),
                    animInfo.getColorFade().getFadeOut()
                )
                scene.setPosition(
                    animInfo.getPosition().getX(),
                    animInfo.getPosition().getY(), animInfo.getPosition().getWidth(),
                    animInfo.getPosition().getHeight()
                )
            }
            try {
                pkInfo = info
                info.roles?.let { roles ->
                    var i = 0
                    val iterator = info.roles.size
                    while (i < iterator) {
                        val role = info.roles[i]
                        if (role != null) {
                            // Here gender chooses the transform: "M" uses selfTransform and "F"
                            // uses rivalTransform. Any other value, including "N", builds from the
                            // single unit.
                            if (role.gender == "M") {
                                addStandardRole(
                                    role, scene, tmpPrefix + i, selfTransform
                                )
                            } else if (role.gender == "F") {
                                addStandardRole(
                                    role, scene, tmpPrefix + i, rivalTransform
                                )
                            } else {
                                addRoleWithUnits(
                                    role, scene, "$tmpPrefix$i"
                                )
                            }
                        }
                        i++
                    }
                }

                // Uses the default selfWon = true, so any result lines generated describe a win.
                buildScene(scene, info)
                // Always portrait with no name bitmap, so prepareAnim logs the missing bitmap on
                // this path.
                prepareAnim(false, animInfo, scene.sceneConfig, null)
            } catch (e: Exception) {
                LogManager.getInstance().i(
                    "virtualarena", "showPrepare virtualpk 组合pk数据 exception = $e"
                )
                e.printStackTrace()
                onEffectStart()
                onEffectFailure("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)")
                return@submit_IO
            }
        }
    }


    /**
     * Marks playback finished before posting onAnimEnd, so eventListener stops posting
     * descriptions and rounds immediately.
     */
    fun onEffectSuccess() {
        LogManager.getInstance().i("virtualarena", "effectAnimSuccess")
        effectPlaying.set(true)
        ThreadUtils.post {
            effectCallback?.onAnimEnd()
        }
    }

    /**
     * Logs s and sets effectPlaying to true, like success, but posts onAnimStop instead of
     * onAnimEnd.
     */
    fun onEffectFailure(s: String?) {
        LogManager.getInstance().i("virtualarena", "effectAnimFailure = $s")
        effectPlaying.set(true)
        ThreadUtils.post {
            effectCallback?.onAnimStop()
        }
    }

    /**
     * Clearing effectPlaying is what lets eventListener act on segment events. It is cleared
     * before the callback is posted.
     */
    fun onEffectStart() {
        LogManager.getInstance().i("virtualarena", "effectAnimStart")
        effectPlaying.set(false)
        ThreadUtils.post {
            effectCallback?.onAnimStart()
        }
    }


    /**
     * Posts the line through ThreadUtils. The callback is read when the task runs, not when it is
     * posted.
     */
    fun onDescription(descripe: SpannableStringBuilder) {
        ThreadUtils.post {
            effectCallback?.onDescription(descripe)
        }
    }


    /**
     * round counts from 1. eventListener passes currentRound / 2 + 1, so currentRound values 0 and
     * 1 both report round 1.
     */
    fun notifyHpChangedAsync(round: Int, totalRounds: Int) {
        ThreadUtils.post {
            effectCallback?.onHpChanged(round, totalRounds)
        }
    }
}
