package za.co.zenlarel.zenlarel.activities

class BookTripActivity : BaseActivity()
