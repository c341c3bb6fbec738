/*
 * Drives CommandRepository over RemoteCommandApi and BatchApi against a StandIn server shared by
 * the class. It reads command templates and their fields, sends commands to one or several units,
 * and lists video command types per unit. codeOf turns a call into 0 on return, or into its
 * ApiException's code.
 */
package app.command

import app.api.ApiException
import batch.BatchApi
import bravaro.api.BravaroRemoteApiImpl
import core.UrlHelper
import network.StandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import remoteCommands.RemoteCommandApi

class CommandRepositoryTest {

    private val repository =
        CommandRepository(RemoteCommandApi(standIn.client), UrlHelper(), BatchApi(standIn.client))
    private val sid = standIn.sid

    @Test
    fun templatesKeepTheirTypedFields() {
        val templates = repository.getCommandTemplates(201, sid)
        assertEquals(listOf("engine_block", "custom_msg", "query_pos"), templates.map { it.type })
        assertEquals(1, templates[0].hwFormat)
        val mode = templates[0].fields.single()
        assertTrue(mode.require)
        // A field's value keeps the raw JSON of its options.
        assertEquals("""{"soft":"Soft","hard":"Hard"}""", mode.value)
        // A prop without a type is dropped; "require": true counts like 1.
        val fields = templates[1].fields
        assertEquals(listOf("text", "repeat"), fields.map { it.id })
        assertEquals(listOf(true, false), fields.map { it.require })
        assertEquals(5.0, fields[1].max!!, 0.0)
    }

    @Test
    fun commandsGoToOneUnitOrToSeveralInABatch() {
        val api = BravaroRemoteApiImpl(standIn.client)
        // The four units are requested through getDataFlags before any command. getAvlEvents after
        // the last one reports the command events in sending order: 201, 202, then 203 and 207
        // from one batch call.
        api.getDataFlags(standIn.url, """{"spec":[{"type":"col","data":[201,202,203,207],"flags":1,"mode":0}]}""", sid)
        repository.executeCommand(201, "Stop engine", "engine_block", """{"mode":"soft"}""", sid)
        repository.executeCommandForItems(longArrayOf(202), "query_pos", "", sid)
        repository.executeCommandForItems(longArrayOf(203, 207), "query_pos", "", sid)
        val sent = api.getAvlEvents(standIn.url, sid).value!!.events
        assertEquals(listOf(201L, 202L, 203L, 207L), sent.filter { it.type == "command" }.map { it.itemId })
        // Code 4 comes back for _video_live sent either way, and for an empty id array.
        assertEquals(4, codeOf { repository.executeCommand(201, "Live", "_video_live", "", sid) })
        assertEquals(4, codeOf { repository.executeCommandForItems(longArrayOf(202), "_video_live", "", sid) })
        assertEquals(4, codeOf { repository.executeCommandForItems(longArrayOf(), "query_pos", "", sid) })
    }

    @Test
    fun videoTypesComeFromTcpThenVrtWithoutRepeats() {
        // One list per given id, in that order: 207 has four types, 201 none.
        assertEquals(
            listOf(listOf("_video_live", "_video_timeline", "_video_playback", "_video_download"), emptyList()),
            repository.getUnitVideoTypes(longArrayOf(207, 201), sid),
        )
    }

    /**
     * Exceptions other than ApiException propagate and fail the test.
     */
    private fun codeOf(call: () -> Unit): Int =
        try {
            call()
            0
        } catch (e: ApiException) {
            e.code
        }

    companion object {
        private lateinit var standIn: StandIn

        @BeforeClass @JvmStatic fun start() { standIn = StandIn() }

        @AfterClass @JvmStatic fun stop() = standIn.stop()
    }
}
