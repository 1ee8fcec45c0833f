/*
 * Declares a serializable page whose body is a list of PageElementWithItems, filling the
 * PageWithBody contract, while header, footer, fab, story and the config read from the page_config
 * key may be absent.
 */
package com.norletor.mahak.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and body lack defaults, so kotlinx.serialization requires both when decoding.
 */
@Serializable
class PageWithElements(
    override var id: Long,
    override var userId: Long = 0L,
    override var lang: String = "",
    override var type: Int = 0,
    @SerialName("page_config")
    override val pageConfig: Page.Config? = null,
    override val header: PageHeader? = null,
    override var body: List<PageElementWithItems>,
    override val footer: PageFooter? = null,
    override val fab: Fab? = null,
    override val story: Page.Story? = null,
) : PageWithBody<PageElementWithItems>()
