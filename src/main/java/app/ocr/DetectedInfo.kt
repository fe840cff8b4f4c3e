package app.ocr

import app.ticket.TicketInfo

/** The fields read from one ticket frame: TicketInfo under the name the scanner's properties use. */
typealias DetectedInfo = TicketInfo
