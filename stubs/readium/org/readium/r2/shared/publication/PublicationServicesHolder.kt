// Stand-in for org.readium.r2.shared.publication.PublicationServicesHolder (readium is not served), written from the
// app's calls: finds a publication's service by its type.
package org.readium.r2.shared.publication

import kotlin.reflect.KClass

interface PublicationServicesHolder {
    fun <T : Publication.Service> findService(serviceType: KClass<T>): T?
}
