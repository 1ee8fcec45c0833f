package ixsatra

/** The app's one shared player under the name its callers import (see app.ixsatra.SharedPlayer). */
typealias IxsaTra = app.ixsatra.SharedPlayer
